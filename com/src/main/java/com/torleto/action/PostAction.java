/*
 * Handles post management requests: listing posts in a unit, checking names, adding, editing and
 * deleting posts, and moving or copying them to another unit. Each method calls PostService with
 * the bound post, the ids string or request parameters, and always returns "success". Results are
 * reported through the success flag, the message text or jsonPage. The move and copy actions first
 * check for same-named posts in the target unit and stop before changing anything if one exists.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.Post;
import com.torleto.service.PostService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 岗位管理
 */
@Controller
@Scope("prototype")
public class PostAction extends BaseAction {

	private static final long serialVersionUID = -5059514295907380192L;

	private static JtyLogger logger = JtyLogger.getLogger(PostAction.class, "岗位管理");

	@Resource
	private PostService postService;

	private Integer parentId;

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public String showPost() {
		return "success";
	}
	
	/**
	 * Builds the paging request before the query. A missing start becomes 0, and a missing or zero
	 * limit becomes 100. For example, limit=20 gives 20, while no limit gives 100.
	 */
	public String listPost() {
		int start = 0;
		int limit = 0;
		String startStr = this.getRequest().getParameter("start");
		String limitStr = this.getRequest().getParameter("limit");
		String conditionStr = this.getRequest().getParameter("conditions");
		if (startStr != null && startStr.length() > 0) {
			start = Integer.parseInt(startStr);
		}
		if (limitStr != null && limitStr.length() > 0) {
			limit = Integer.parseInt(limitStr);
		}
		jsonPage = new JsonPage();
		jsonPage.setStart(start);
		jsonPage.setLimit(limit == 0 ? 100 : limit);
		jsonPage.setConditions(conditionStr);
		try {
			// The service receives and returns the page, so its result replaces the prepared
			// jsonPage.
			jsonPage = postService.listPostByUnitId(parentId, post, jsonPage);
		} catch (Exception e) {
			logger.error("查询岗位管理时出现错误！", e);
		}
		return "success";
	}

	public String isExistPost(){
		String postName=post.getName();
		Integer unitId=post.getUnit().getId();
		
		try {
			// The existence check runs only for a non-empty name, otherwise the success flag stays
			// unset. The post's own id is passed along with the name and unit.
			if (postName!=null && postName.length() > 0) {
				this.setSuccess(postService.isExistPost(postName,unitId,post.getId()));
			}
		} catch (Exception e) {
			logger.error("检查岗位是否存在时出现错误！", e);
		}
		return "success";
	}
	
	/**
	 * 添加岗位信息
	 * 
	 * @return
	 */
	public String addPost() {
		try {
			int isSucc;
			// A positive result from addPost counts as saved, and only then is the post name
			// logged.
			if((isSucc = postService.addPost(post)) > 0) {
				logger.jtyInfo("添加了岗位："+post.getName());
				this.setSuccess(true);
			} else {
				this.setSuccess(false);
				this.setMessage("保存出错！");
			}
		} catch (Exception e) {
			logger.error("添加岗位信息时出现错误！", e);
			this.setSuccess(false);
			this.setMessage("保存出错！");
		}
		return "success";
	}

	public String findPost() {
		try {
			jsonPage = postService.findPost(post.getId());
		} catch (Exception e) {
			logger.error("根据岗位ID查找岗位时出现错误！", e);
		}
		return "success";
	}

	public String modifyPost() {
		try {
			int result;
			// Result 1 is a general error, 2 means two posts would each be the other's parent, and
			// any other value is success.
			if ((result = postService.modifyPost(post)) == 1){
				this.setSuccess(false);
				this.setMessage("error");
			} else if(result == 2) {
				this.setSuccess(false);
				this.setMessage("不能相互设置为上级岗位");
			} else {
				this.setSuccess(true);
				logger.jtyInfo("修改了岗位："+post.getName());
				this.setMessage("success");
			}
		} catch (Exception e) {
			logger.error("修改岗位信息时出现错误！", e);
			this.setMessage("error");
		}
		return "success";
	}

	public String deletePost() {
		try {
			boolean isDel = false;
			// Whatever boolean the service returns is sent back both as the success flag and as
			// the message text "true" or "false".
			if (isDel = postService.deletePost(post.getId())) {
				this.setSuccess(true);
				this.setMessage("true");
			} else {
				this.setSuccess(false);
				this.setMessage("false");
			}
		} catch (Exception e) {
			logger.error("删除岗位信息时出现错误！", e);
			this.setMessage("false");
		}
		return "success";
	}
	
	/**
	 * Id list for deleteBatchPost, passed to the service unchanged.
	 */
	private String ids;
	public String deleteBatchPost(){
		try {
			boolean isDel = false;
			if (isDel = postService.deleteBatchPost(ids)) {
				this.setSuccess(true);
				this.setMessage("true");
			} else {
				this.setSuccess(false);
				this.setMessage("false");
			}
		} catch (Exception e) {
			logger.error("删除岗位信息时出现错误！", e);
			this.setSuccess(false);
			this.setMessage("false");
		}
		return "success";
	}

	private Post post;

	public Post getPost() {
		return post;
	}

	public void setPost(Post post) {
		this.post = post;
	}
	
	public String dragPostToUnit(){
		int targetId = Integer.parseInt(this.getRequest().getParameter("targetUnitId").toString());
		String sourceIds = this.getRequest().getParameter("sourceIds").toString();
		try{
			// If the target unit already has a post with the same name as any source post, the
			// method returns early and nothing is moved.
			if(postService.isExistPostNameInUnitByPostIds(targetId, sourceIds)){
				this.setSuccess(false);
				this.setMessage("目标单位存在同名岗位。");
				return "success";
			}
			
			boolean updated;
			if(updated = postService.modifyDragAndDrop(targetId, sourceIds)){
				this.setSuccess(true);
				this.setMessage("success");
			}else{
				this.setMessage("拖拽操作失败。");
				this.setSuccess(false);
			}
		}catch(Exception e){
			logger.error("岗位向部门进行拖拽时出现错误！",e);
			this.setSuccess(false);
			this.setMessage("拖拽操作失败。");
		}
		return "success";
	}
	
	public String copyPostToUnit(){
		// The target unit id is read from the "targerId" parameter and turned into an integer only
		// for the name check. A non-numeric value throws inside the try and is only logged.
		String targetId = this.getRequest().getParameter("targerId");
		String sourceIds = this.getRequest().getParameter("sourceIds");
		try{
			if(postService.isExistPostNameInUnitByPostIds(Integer.valueOf(targetId), sourceIds)){
				this.setSuccess(false);
				this.setMessage("目标单位存在同名岗位。");
				return "success";
			}
			
			boolean added;
			// Copies the source posts into the target unit, leaving the originals where they are.
			if(added = postService.addPostsByDrag(targetId, sourceIds)){
				this.setSuccess(true);
				this.setMessage("success");
			}else{
				this.setMessage("拖拽操作失败。");
				this.setSuccess(false);
			}
		}catch(Exception e){
			logger.error("岗位向单位拖拽时出现错误！",e);
		}
		return "success";
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}
}
