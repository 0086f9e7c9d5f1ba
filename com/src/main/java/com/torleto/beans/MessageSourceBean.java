/*
 * Wraps a message-source record together with three flags: external mail, internal mail and plain
 * message. The record is given at construction, while the flags start false and are set
 * separately. Nothing here stops more than one flag from being true at the same time.
 */
package com.torleto.beans;

import com.torleto.personalinfo.domain.SMessageSource;

public class MessageSourceBean {
    private SMessageSource SMessageSource;// 消息来源对象
    private boolean isOutMail;// 是否是外部邮件
    private boolean isInMail;// 是否是内部邮件
    private boolean isJustMessage;//是否是纯消息

    public MessageSourceBean(SMessageSource source) {
        this.SMessageSource = source;
    }

    public void setSMessageSource(SMessageSource SMessageSource) {
        this.SMessageSource = SMessageSource;
    }

    public boolean getIsOutMail() {
        return isOutMail;
    }

    public void setOutMail(boolean isOutMail) {
        this.isOutMail = isOutMail;
    }

    public boolean getIsInMail() {
        return isInMail;
    }

    public void setInMail(boolean isInMail) {
        this.isInMail = isInMail;
    }

    public boolean getIsJustMessage() {
        return this.isJustMessage;
    }

    public void setJustMessage(boolean isJustMessage) {
        this.isJustMessage = isJustMessage;
    }

    /**
     * @return the sMessageSource
     */
    public SMessageSource getSMessageSource() {
        return SMessageSource;
    }

}
