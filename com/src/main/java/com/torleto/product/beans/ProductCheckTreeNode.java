/*
 * Product tree node with one extra boolean checked flag, which is false on a new node and set only
 * through setChecked.
 */
package com.torleto.product.beans;

/**
 * 带复选框的产品目录树节点
 */
public class ProductCheckTreeNode extends ProductTreeNode {

	private boolean checked;

	public ProductCheckTreeNode() {
	}

	public boolean isChecked() {
		return this.checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
