package com.torleto.servlet.rtfstyle;

import com.lowagie.text.Font;
import com.lowagie.text.rtf.RtfWriter2;
import com.lowagie.text.rtf.style.RtfParagraphStyle;

/**
 * Maps each heading level to an iText RTF paragraph style; UNKNOW has no level of its own.
 */
public enum RrfHeadStyle {
    
    HEAD_1(RtfParagraphStyle.STYLE_HEADING_1),
    
    HEAD_2(RtfParagraphStyle.STYLE_HEADING_2),
    
    HEAD_3(RtfParagraphStyle.STYLE_HEADING_3),
    
    HEAD_4(heading(4)),
    
    HEAD_5(heading(5)),
    
    HEAD_6(heading(6)),
    
    HEAD_7(heading(7)),
    
    HEAD_8(heading(8)),
    
    HEAD_9(heading(9)),
    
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
        this.font = heading(9);
    }
    
    /**
     * iText's RTF writer has headings 1 to 3 only; heading n (4 to 9) is made here like them,
     * bold, one point smaller a level down to 10 points.
     */
    private static RtfParagraphStyle heading(int n){
        RtfParagraphStyle style = new RtfParagraphStyle("heading " + n, "Normal");
        style.setSize(Math.max(10, 16 - n));
        style.setStyle(Font.BOLD);
        return style;
    }

    /**
     * Registers headings 4 to 9 with the writer's document: a paragraph in a style that the
     * document doesn't know fails when it is added.
     */
    public static RtfWriter2 registerWith(RtfWriter2 writer){
        for (RrfHeadStyle head : new RrfHeadStyle[]{HEAD_4, HEAD_5, HEAD_6, HEAD_7, HEAD_8, HEAD_9}) {
            writer.getDocumentSettings().registerParagraphStyle(head.font);
        }
        return writer;
    }

    public final RtfParagraphStyle getFont(){
        return this.font;
    }
    

}
