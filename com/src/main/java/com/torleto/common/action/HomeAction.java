/*
 * Serves the home page's JSON requests: the user's to-do and temporary tasks, the system and
 * project navigation resource lists, and adding, removing and listing the user's favourite
 * resources. Each action reads the User from the session attribute "user" and calls HomeService or
 * SecurityControl. It then fills the inherited jsonPage, or sets the success flag and message, and
 * returns "success" in every case. The prototype scope keeps userAclresource and projectId to one
 * request.
 */
package com.torleto.common.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.common.domain.RUserAclresource;
import com.torleto.common.service.HomeService;
import com.torleto.domain.User;
import com.torleto.service.SecurityControl;

import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class HomeAction  extends BaseAction{

    @Resource
    private HomeService homeService;

    @Resource
    private SecurityControl securityControl;

    private static JtyLogger logger = JtyLogger.getLogger(HomeAction.class,"首页导航");
    private static final long serialVersionUID = 1186108926816952108L;
    /**
     * Set through its setter before addWrapper or deleteWrapper runs; addWrapper dereferences it,
     * so a null value ends in that method's catch block.
     */
    private RUserAclresource userAclresource;
    private Integer projectId;

    /***
     * 获取用户待办任务
     * @return
     */
    public String findUserTodoTask(){
        // Exceptions are logged and the failure flag is set; jsonPage may hold a page with
        // no root.
        try {
            jsonPage = new JsonPage();
            // The user is read from the session on every call; a missing user is passed to the
            // service as null.
            jsonPage.setRoot(homeService.findUserTodoTask((User) getSession().getAttribute("user")));
            this.setSuccess(true);
        } catch (Exception e) {
            this.setSuccess(false);
            logger.error("查找用户待办任务时出现异常", e);
        }
        return "success";
    }

    /***
     * 获取用户待办临时任务
     * @return
     */
    public String findUserTodoTempTask(){
        try {

            jsonPage = new JsonPage();
            jsonPage.setRoot(homeService.findUserTodoTempTask((User) getSession().getAttribute("user")));
        } catch (Exception e) {
            logger.error("查找用户待办临时任务时出现异常", e);
        }
        return "success";
    }
    public String listSysResource(){
        try {
            // The user is read before the page is created, so with no session user the getId call
            // throws, the catch logs it, and jsonPage is not reassigned.
            User user = (User)getSession().getAttribute("user");
            jsonPage = new JsonPage();
            jsonPage.setRoot(securityControl.getSysAuthResByUID(user.getId()));
        } catch (Exception e) {
            logger.error("根据用户查找用户的导航模块封皮列表出现错误", e);
        }
        return "success";
    }
    
    public String listProjectResource(){
        try {
            jsonPage = new JsonPage();
            // Without a projectId no lookup is made, and the new page keeps no root.
            if(projectId!=null){
                User user = (User)getSession().getAttribute("user");
            	jsonPage.setRoot(securityControl.getProAuthResByUID(user.getId(), projectId));
            }
        } catch (Exception e) {
            logger.error("根据用户和项目查找用户的导航模块封皮列表时出现错误", e);
        }
        return "success";
    }
    /**
     * 用户添加收藏类型和收藏资源
     */
    public String addWrapper(){
        try {
            // The session user is attached first. The title is then rebuilt from its ISO8859-1
            // bytes read as UTF-8, which restores UTF-8 text that was decoded as Latin-1; for
            // example, the two characters "Ã©" become "é". A null title ends in the catch block.
            userAclresource.setUser((User)getSession().getAttribute("user"));
            // 防乱码
            userAclresource.setTitle(new String(userAclresource.getTitle().getBytes("ISO8859-1"),"UTF-8"));
            int code =  homeService.addWrapper(userAclresource);
            // A code of 1 is reported as the resource already being added; any other value counts
            // as success.
            if(code == 1){
                setSuccess(false);
                setMessage("你已添加此资源");
            }else{
                setSuccess(true);
            }

        } catch (Exception e) {
            setSuccess(false);
            setMessage("添加过程中系统出现错误！");
            logger.error("用户添加导航模块封皮时出现错误", e);
        }
        return "success";
    }
    /**
     * 用户删除收藏的资源
     */
    public String deleteWrapper(){
        try {
            User user =  (User)getSession().getAttribute("user");
            int code =  homeService.deleteWrapper(userAclresource,user);
            // Any positive count means success; zero or less only sets the failure message and
            // leaves the flag unchanged.
            if(code > 0){
                setSuccess(true);
            }else{
                setMessage("删除失败！");
            }
        } catch (Exception e) {
            logger.error("删除导航模块封皮时出现错误", e);
        }
        return "success";
    }
    /**
     * 查询用户所添加收藏的资源完整信息，用作首页的模块导航
     */
    public String findUserWrapper(){
        try {
            User user =  (User)getSession().getAttribute("user");
            jsonPage = new JsonPage();
            // The list from addOrfindUserWrapper for the session user becomes the page root
            // unchanged.
            List list =  homeService.addOrfindUserWrapper(user);
            jsonPage.setRoot(list);
            this.setSuccess(true);
        } catch (Exception e) {
            this.setSuccess(false);
            logger.error("根据用户查找用户的导航模块封皮时出现错误", e);
        }
        return "success";
    }
    public RUserAclresource getUserAclresource() {
        return userAclresource;
    }
    public void setUserAclresource(RUserAclresource userAclresource) {
        this.userAclresource = userAclresource;
    }
	public Integer getProjectId() {
		return projectId;
	}
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}
}
