/*
 * Pairs one Baseline with one SvnVersion, plus an Integer id, in a serializable holder; its
 * accessors read and replace each field without checks, so any field may be null.
 */
package com.torleto.svnconfig.domain;

import java.io.Serializable;

public class RBaselineSvnversion  implements Serializable {


	private static final long serialVersionUID = 7128478417931272063L;
	private Integer id;
     private Baseline baseline;
     private SvnVersion svnVersion;

    public RBaselineSvnversion() {
    }

    /**
     * Sets only the pair; id stays null until setId is called.
     */
    public RBaselineSvnversion(Baseline baseline, SvnVersion svnVersion) {
       this.baseline = baseline;
       this.svnVersion = svnVersion;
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
    public SvnVersion getSvnVersion() {
        return this.svnVersion;
    }
    
    public void setSvnVersion(SvnVersion svnVersion) {
        this.svnVersion = svnVersion;
    }




}
