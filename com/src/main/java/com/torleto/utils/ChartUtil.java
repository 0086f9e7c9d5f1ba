/*
 * Builds JFreeChart pie datasets from PieDataBean lists, with one method for integer totals and
 * one for float totals. Each slice label gets an optional count or percent suffix, chosen by the
 * suffix constants. Lists of up to 10 items give one slice per item. Longer lists keep nine named
 * slices and fold the rest into one slice labelled 其他.
 */
package com.torleto.utils;

import com.torleto.beans.PieDataBean;

import java.util.List;

import org.jfree.data.general.DefaultPieDataset;

/**
 * 报表图表帮助类
 */
public class ChartUtil {

	/**
	 * 无标签后缀
	 */
	public static final int NO_SUFFIX = 0;
	/**
	 * 数量后缀
	 */
	public static final int TOTAL_SUFFIX = 1;
	/**
	 * 百分比后缀
	 */
	public static final int PERCENT_SUFFIX = 2;
	/**
	 * 饼图数据类型
	 */
	public static final int INTEGER = 0;
	/**
	 * 饼图数据类型
	 */
	public static final int FLOAT = 0;

	/**
	 * 获取饼图集合
	 *
	 * @param datas 数据内容
	 * @param suffixState 分类后缀显示类型
	 * @return DefaultPieDataset 饼图数据集，超过10项时其余合并为"其他"
	 */
	public static DefaultPieDataset getPieDataset(List<PieDataBean> datas, int suffixState) {
		DefaultPieDataset dataset = new DefaultPieDataset();
		if (datas.size() <= 10) {
			for (int i = 0; i < datas.size(); i++) {
				PieDataBean data = datas.get(i);
				dataset.setValue(formatLabel(data.getName(), data.getTotal(), data.getPerc(), suffixState), data.getTotal());
			}
			return dataset;
		} else {
			Integer otherTotalNum = 0;
			Float otherPercNum = 0f;
			PieDataBean data;
			// index is the first position folded into 其他. An item already named 其他 before that
			// position is folded too and raises index by one, so nine other items still get their
			// own slice. Example: with 12 items and item 3 named 其他, items 0-2 and 4-9 get slices,
			// and items 3, 10 and 11 are summed into 其他.
			int index = 9;
			for (int i = 0; i < datas.size(); i++) {
				data = datas.get(i);
				if (i < index) {
					if ("其他".equals(data.getName())) {
						index++;
						otherTotalNum += data.getTotal();
						// Percentages are summed only for PERCENT_SUFFIX, since the other modes
						// never print them.
						otherPercNum += suffixState == PERCENT_SUFFIX ? data.getPerc() : 0f;
					} else {
						dataset.setValue(formatLabel(data.getName(), data.getTotal(), data.getPerc(), suffixState), data.getTotal());
					}
				} else {
					otherTotalNum += data.getTotal();
					otherPercNum += suffixState == PERCENT_SUFFIX ? data.getPerc() : 0f;
				}
			}
			// Added after the loop so its total includes every folded item. setValue replaces an
			// existing key, so items with identical formatted labels overwrite each other in the
			// dataset.
			dataset.setValue(formatLabel("其他", otherTotalNum, otherPercNum, suffixState), otherTotalNum);
		}
		return dataset;
	}

	/**
	 * 获取饼图集合（浮点型数量）
	 *
	 * @param datas 数据内容
	 * @param suffixState 分类后缀显示类型
	 * @return DefaultPieDataset 饼图数据集，超过10项时其余合并为"其他"
	 */
	public static DefaultPieDataset getPieDatasetByFloat(List<PieDataBean> datas, int suffixState) {
		DefaultPieDataset dataset = new DefaultPieDataset();
		if (datas.size() <= 10) {
			for (int i = 0; i < datas.size(); i++) {
				PieDataBean data = datas.get(i);
				dataset.setValue(formatLabel(data.getName(), data.getTotalf(), data.getPerc(), suffixState), data.getTotalf());
			}
			return dataset;
		} else {
			Float otherTotalNum = 0.0f;
			Float otherPercNum = 0f;
			PieDataBean data;
			int index = 9;
			for (int i = 0; i < datas.size(); i++) {
				data = datas.get(i);
				if (i < index) {
					if ("其他".equals(data.getName())) {
						index++;
						otherTotalNum += data.getTotalf();
						otherPercNum += suffixState == PERCENT_SUFFIX ? data.getPerc() : 0f;
					} else {
						dataset.setValue(formatLabel(data.getName(), data.getTotalf(), data.getPerc(), suffixState), data.getTotalf());
					}
				} else {
					otherTotalNum += data.getTotalf();
					otherPercNum += suffixState == PERCENT_SUFFIX ? data.getPerc() : 0f;
				}
			}
			dataset.setValue(formatLabel("其他", otherTotalNum, otherPercNum, suffixState), otherTotalNum);
		}
		return dataset;
	}

	/**
	 * 格式化分类标签
	 *
	 * @param label 分类标签
	 * @param total 数量
	 * @param perc 百分比
	 * @param suffixState 分类后缀显示类型
	 * @return String 格式化后分类标签
	 */
	private static <T> String formatLabel(String label, T total, Float perc, int suffixState) {
		// Example: label "A", total 5 and perc 12.5 give "A(5)" for TOTAL_SUFFIX, "A(12.5%)" for
		// PERCENT_SUFFIX, and "A" for NO_SUFFIX or any other value.
		if (suffixState == ChartUtil.TOTAL_SUFFIX) {
			label += "(" + total + ")";
		} else if (suffixState == ChartUtil.PERCENT_SUFFIX) {
			label += "(" + perc + "%)";
		}
		return label;
	}
}
