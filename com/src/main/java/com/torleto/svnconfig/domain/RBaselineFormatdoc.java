/*
 * Pairs one Baseline with one FormatEdition, plus an Integer id, in a serializable holder whose
 * getters and setters read and replace each field without checks, so any field may be null.
 */
package com.torleto.svnconfig.domain;

import com.torleto.formatdoc.domain.FormatEdition;

import java.io.Serializable;

public class RBaselineFormatdoc  implements Serializable {


    private static final long serialVersionUID = 2712325143651811199L;
	private Integer id;
     private Baseline baseline;
     private FormatEdition formatEdition;

    public RBaselineFormatdoc() {
    }

    /**
     * Sets only the pair; id stays null until setId is called.
     */
    public RBaselineFormatdoc(Baseline baseline, FormatEdition formatEdition) {
       this.baseline = baseline;
       this.formatEdition = formatEdition;
    }
   
    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    public Baseline getBaseline() {
        return this.baseline;
    }
    
    public void setBaseline(Baseline baseline) {
        this.baseline = baseline;
    }
    public FormatEdition getFormatEdition() {
        return this.formatEdition;
    }
    
    public void setFormatEdition(FormatEdition formatEdition) {
        this.formatEdition = formatEdition;
    }




}
