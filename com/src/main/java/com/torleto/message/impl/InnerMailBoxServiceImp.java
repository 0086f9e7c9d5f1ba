package com.torleto.message.impl;

import com.torleto.service.impl.CommonSendMessageInterface;

import org.springframework.stereotype.Component;

/**
 * <li>描述 : 内部邮件的实现类
 */
@Component("innerMailBoxService")
public class InnerMailBoxServiceImp extends CommonSendMessageInterface {

}
