package com.torleto.servlet.rtfstyle;

import com.lowagie.text.rtf.style.RtfParagraphStyle;

/**
 * Maps each heading level to an iText RTF paragraph style; UNKNOW has no level of its own.
 */
public enum RrfHeadStyle {
    
    HEAD_1(RtfParagraphStyle.STYLE_HEADING_1),
    
    HEAD_2(RtfParagraphStyle.STYLE_HEADING_2),
    
    HEAD_3(RtfParagraphStyle.STYLE_HEADING_3),
    
    HEAD_4(RtfParagraphStyle.STYLE_HEADING_4),
    
    HEAD_5(RtfParagraphStyle.STYLE_HEADING_5),
    
    HEAD_6(RtfParagraphStyle.STYLE_HEADING_6),
    
    HEAD_7(RtfParagraphStyle.STYLE_HEADING_7),
    
    HEAD_8(RtfParagraphStyle.STYLE_HEADING_8),
    
    HEAD_9(RtfParagraphStyle.STYLE_HEADING_9),
    
    UNKNOW(9);
    
    private RtfParagraphStyle font;
    
    
    RrfHeadStyle(RtfParagraphStyle font){
        this.font = font;
    }
    
    /**
     * The int argument is never read: any constant built with it gets the heading-9 style, so
     * UNKNOW renders the same as HEAD_9.
     */
    RrfHeadStyle(int n){
        this.font = RtfParagraphStyle.STYLE_HEADING_9;
    }
    
    public final RtfParagraphStyle getFont(){
        return this.font;
    }
    

}
