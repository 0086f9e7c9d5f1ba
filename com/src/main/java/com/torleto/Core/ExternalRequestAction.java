/*
 * Action type that adds only a serialization id to BaseAction.
 */
package com.torleto.Core;

public class ExternalRequestAction extends BaseAction {

	private static final long serialVersionUID = 6488704500735723990L;
}
