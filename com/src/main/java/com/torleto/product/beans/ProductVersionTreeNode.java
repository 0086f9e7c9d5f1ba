/*
 * Tree node that carries, besides the inherited ExtJsonTree data, the parent's uid and the uid of
 * the owning product, both as plain nullable strings.
 */
package com.torleto.product.beans;

import com.torleto.Core.extTree.ExtJsonTree;

public class ProductVersionTreeNode extends ExtJsonTree{
     
    private String fatherUid;
    private String productUid;
    
    public String getFatherUid() {
		return fatherUid;
	}
	public void setFatherUid(String fatherUid) {
		this.fatherUid = fatherUid;
	}
	public String getProductUid() {
		return productUid;
	}
	public void setProductUid(String productUid) {
		this.productUid = productUid;
	}

}
