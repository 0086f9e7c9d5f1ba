/*
 * Stand-in for the Struts JFreeChart plugin's chart result (the plugin is not served for Struts 2.5
 * by any reachable registry): writes the action's "chart" property as a PNG image of the given
 * width and height.
 */
package org.apache.struts2.dispatcher;

import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.Result;

public class ChartResult implements Result {
	private static final long serialVersionUID = 1L;

	private int width = 400;
	private int height = 300;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void execute(ActionInvocation invocation) throws Exception {
		JFreeChart chart = (JFreeChart) invocation.getStack().findValue("chart");
		if (chart == null) {
			throw new IllegalStateException("the action has no chart to show");
		}
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("image/png");
		OutputStream out = response.getOutputStream();
		ChartUtilities.writeChartAsPNG(out, chart, width, height);
		out.flush();
	}
}
