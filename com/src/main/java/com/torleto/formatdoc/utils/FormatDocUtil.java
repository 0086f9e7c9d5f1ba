package com.torleto.formatdoc.utils;

import com.torleto.formatdoc.beans.ExtJsonCheckedNode;
import com.torleto.formatdoc.beans.ExtJsonTreeNoCheckedNode;
import com.torleto.formatdoc.domain.FormatSection;
import com.torleto.formatdoc.domain.ViewFormatItemAllInfo;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.RandomUUID32;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档工具类
 */
public class FormatDocUtil {

	/**
	 * This class holds only static helpers.
	 */
	private FormatDocUtil(){}
	
	/**
	 * 功能：整理单个章节为一个树节点
	 * 应用地方：生成章节树用
	 * @param item 章节
	 * @param parentStr 该章节的父章节号（例如："1.2"）
	 * @param ord 当前章节的顺序（例如：3）
	 * @param isSelected 是否选中
	 * @return ExtJsonTreeNoCheckedNode 返回树不可选中的节点
	 * @throws Exception 
	 */
	public static ExtJsonTreeNoCheckedNode encapsulateItem2TreeNode(
			FormatSection item,String parentStr,int ord,boolean isSelected) throws Exception{
		ExtJsonTreeNoCheckedNode itemExtNodeJson = new ExtJsonTreeNoCheckedNode();
		//设置当前节点是第几节点数(例如：1.1.3)
		String itemStr = FormatDocUtil.getSectionStr(parentStr,ord+1);
		
		itemExtNodeJson.setId(item.getId().getUid());//设置其id
		itemExtNodeJson.setSection(itemStr);//设置当前节点是第几节点数
		itemExtNodeJson.setExpanded(isSelected);//是否扩张
		//设置显示的文字
		itemExtNodeJson.setText(itemStr+" "+item.getPreviewContent()+" ("+item.getSelfItemSum()+"/"+item.getItemSum()+")");
		//设置qtip(鼠标停留在它身上时，会显示这些信息)
		itemExtNodeJson.setQtip(itemExtNodeJson.getText());
		itemExtNodeJson.setOrd(item.getOrd());
		itemExtNodeJson.setItemSum(item.getItemSum());
		itemExtNodeJson.setTextValue(item.getPreviewContent());
		itemExtNodeJson.setSelfItemSum(item.getSelfItemSum());
		
		// The description field carries the edition uid.
		itemExtNodeJson.setDescription(item.getId().getEditionUid());
		
		itemExtNodeJson.setIconCls("req_tree_icon_disable");
		return itemExtNodeJson;
	}
	
	
	/**
	 * 功能：整理单个章节为一个树节点
	 * 应用地方：生成章节树用
	 * @param item 章节
	 * @param parentStr 该章节的父章节号（例如："1.2"）
	 * @param ord 当前章节的顺序（例如：3）
	 * @param isSelected 是否选中
	 * @return ExtJsonCheckedNode 返回树可选中的节点
	 * @throws Exception 
	 */
	public static ExtJsonCheckedNode encapsulateItem2CheckedTreeNode(
			FormatSection item,String parentStr,int ord,boolean isSelected) throws Exception{
		ExtJsonCheckedNode itemExtNodeJson = new ExtJsonCheckedNode();
		//设置当前节点是第几节点数(例如：1.1.3)
		String itemStr = FormatDocUtil.getSectionStr(parentStr,ord+1);
		
		itemExtNodeJson.setId(item.getId().getUid());//设置其id
		itemExtNodeJson.setExpanded(isSelected);//是否扩张
		itemExtNodeJson.setItemSum(item.getItemSum());
		
		itemExtNodeJson.setChecked(true);
		itemExtNodeJson.setSelfItemSum(item.getSelfItemSum());
		
		itemExtNodeJson.setText(itemStr+" "+item.getPreviewContent()+" ("+item.getSelfItemSum()+"/"+item.getItemSum()+")");
		itemExtNodeJson.setTextValue(item.getPreviewContent());
		
		itemExtNodeJson.setIconCls("req_tree_icon_disable");
		return itemExtNodeJson;
	}
	
	
	
	/**
	 * 功能：整理多个条目为多个树节点
	 * 应用地方：生成章节树用
	 * @param items 多个条目
	 * @return ExtJsonTreeNoCheckedNode 返回树不可选中的节点
	 * @throws Exception 
	 */
	public static List<ExtJsonTreeNoCheckedNode> convertItems2Nodes(
			List<ViewFormatItemAllInfo> items) 
	throws Exception{
		List<ExtJsonTreeNoCheckedNode> itemExtNodeJsons = 
			new ArrayList<ExtJsonTreeNoCheckedNode>();
		ExtJsonTreeNoCheckedNode itemExtNodeJson = null;
		Short docType = (short) 0;
		
		for(ViewFormatItemAllInfo item:items){
			itemExtNodeJson = new ExtJsonTreeNoCheckedNode();
			// A random suffix keeps ids distinct when the same edition and item appear twice. The
			// parts are joined with commas.
			itemExtNodeJson.setId(item.getDocEditionUid()+","+item.getItemUid()+","+RandomUUID32.getUUID32());//设置其id
			//设置显示的文字
			int maxCount = 10;//最大只能显示10个字
			itemExtNodeJson.setText(getPreviewContent(item.getPreviewContent(),maxCount)+"("+item.getTagPrefix()+
					item.getTag()+")");
			
			// Passing the full length strips the markup but keeps all the text. previewContent
			// must not be null.
			itemExtNodeJson.setQtip(item.getFormatdocName()+"("+item.getFormatEditionNum()+")"+"<br>"+getPreviewContent(item.getPreviewContent(),item.getPreviewContent().length()));
			//设置图标
			docType = item.getDocType();
			// Ranges are 100–199 for requirements, 200–299 for design and 300–311 for test.
			// Everything else, including 312–399, is "other". A null docType throws on unboxing.
			if(docType >= 100 && docType < 200){//代表需求
				itemExtNodeJson.setIconCls("treeNode_reqItem");
			}else if(docType >= 200 && docType < 300){//代表设计
				itemExtNodeJson.setIconCls("treeNode_designItem");
			}else if(docType >= 300 && docType < 312){//代表测试
				itemExtNodeJson.setIconCls("treeNode_testItem");
			}else{//其他的都是代表其他
				itemExtNodeJson.setIconCls("treeNode_otherItem");
			}
			itemExtNodeJsons.add(itemExtNodeJson);
		}
		return itemExtNodeJsons;
	}
	
	/**
	 * 功能：获取该项目的当前节点编号（例如：1.2.3）
	 * @param parentSectionStr 父项目的编号 (例如：1.2)
	 * @param nowSectionIndex 传入的当前项目是在当前父项目下排到了第几位（例如：3）
	 * @return 该项目节点的编号（例如：1.2.3（父节点是1.2,且传入的当前项目是在当前父项目下排到了第三位））
	 * @throws Exception
	 */
	public static String getSectionStr(String parentSectionStr,int nowSectionIndex) 
	throws Exception{
		// A blank parent means a top-level section, so index 3 gives "3".
		if(BlankUtil.isBlank(parentSectionStr)){
			return String.valueOf(nowSectionIndex);
		}else{
			return parentSectionStr+"."+nowSectionIndex;
		}
	}
	
	/**
	 * 获取预览内容最前面的几个字符
	 * @param previewContent 预览内容
	 * @param maxCount 要显示的最大个数
	 * @return 预览文字
	 */
	public static String getPreviewContent(String previewContent,int maxCount){
		// Tags are removed first so markup does not use up the limit. "<p>Hello world</p>" with 5
		// gives "Hello". Because trim runs before the &nbsp; removal, "&nbsp; abc" leaves " abc".
		previewContent = previewContent.replaceAll("<[^>]*>", "").trim();
		previewContent = previewContent.replaceAll("&nbsp;", "");
		if(previewContent.length()>maxCount){
			previewContent = previewContent.substring(0, maxCount);
		}
		return previewContent;
	}
}
