/*
 * Handles person management requests: searching, listing, adding, editing, deleting, restoring,
 * moving and reordering people within units, plus bulk password changes and work-point settings.
 * Each action method reads its inputs from the fields filled through the setters or straight from
 * request parameters, hands them to PersonService, and always returns "success". The real outcome
 * goes back through the success flag, the message text or jsonPage. Prototype scope gives each
 * lookup its own instance, so these fields hold the inputs of one call only.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.service.PersonService;
import com.torleto.utils.BlankUtil;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 人员管理
 */
@Controller
@Scope("prototype")
public class PersonAction extends BaseAction {
    private static JtyLogger logger = JtyLogger.getLogger(PersonAction.class, "人员管理");
	private static final long serialVersionUID = -5059514295907380192L;
	@Resource
	private PersonService personService;
	//模糊查询的属性
	private String fieldName;
	private String fieldValue;

	/**
	 * Comma-style id list passed unchanged to the service by deletePersons and modifyUsersPwd.
	 */
	private String personIds;
	
	private String personNames;
	
	/**
	 * 是否显示下一级人员
	 */
	private boolean showSubUnitPerson;
	
	/**
	 * Unit that scopes listPersonByUnit, chkPersonExistInUnit and modifyPersonMoveFirstLast.
	 */
	private Integer unitId;
	
	/**
	 * Paging offset and page size, forwarded as given to the service's paged queries.
	 */
	private int start;
	private int limit;
	private String delReason;
	private Integer id;
	
	
	public Integer[] getSelectUserId() {
		return selectUserId;
	}

	public void setSelectUserId(Integer[] selectUserId) {
		this.selectUserId = selectUserId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * On an exception this only logs, so neither jsonPage nor the success flag is set here.
	 */
	public String searchUserById(){
		try{
			jsonPage=personService.searchUserById(selectUserId,start,limit);
			this.setSuccess(true);
		}catch (Exception e) {
			logger.error("搜索人员信息时出现错误！",e);
		}
		
		return "success";
	}
	
	
	
	public String searchPersonByName(){
		try{
			jsonPage=personService.searchPersonByName(name);
			this.setSuccess(true);
		}catch (Exception e) {
			logger.error("搜索人员信息时出现错误！",e);
		}
		
		return "success";
	}
	
	/**
	 * 添加用户和人员信息
	 * @return
	 */
	public String addUserAndPerson(){
		try{
			personService.addUserAndPerson(user, theValuesOfPost);
			this.setSuccess(true);
		}catch(SecurityException e){
			// A SecurityException's own message is passed back to the client, while any other
			// failure gets only a generic message and a log entry.
			this.setMessage(e.getMessage());
			this.setSuccess(false);
		}catch(Exception e){
			logger.error("增加人员信息时出现错误！",e);
			this.setMessage("增加人员信息时出现错误");
			this.setSuccess(false);
		}
		return "success";
	}
	
	/**
	 * 判断该名字的人员是否在本单位已存在
	 * @return
	 */
	public String chkPersonExistInUnit(){
		try{
			// The service answers whether personNames already exists in unitId, and the result is
			// sent as the text "exist" or "notExist".
			boolean chkk = personService.chkPersonExistInUnit(unitId, personNames);
			if(chkk){
				this.setMessage("exist");
			}else{
				this.setMessage("notExist");				
			}

		}catch(Exception e){
			logger.error("判断人名是否已经存在时时出现错误！",e);
			// If the check fails, the name is reported as existing, so the caller treats it as
			// taken and does not go ahead with a duplicate.
			this.setMessage("exist");
		}
		return "success";
	}
	
	/**
	 * 删除多个人员
	 * @return
	 */
	public String deletePersons(){
		// The logged-in user from the session supplies the person recorded as doing the deletion,
		// together with the client IP and delReason.
		User user = (User)this.getSession().getAttribute("user");
		try{	
			String ip = this.getIpAddr();
			int result;
			// The service's result code picks the reply: 0 means deleted, 2 means linked users
			// exist, and any other value is a plain failure.
			if ((result = personService.deletePersons(personIds,ip,user.getPerson(),delReason)) == 0) {
				this.setSuccess(true);
			} else if(result == 2){
				this.setSuccess(false);
				this.setMessage("存在关联用户");
			}else {
				this.setSuccess(false);
				this.setMessage("删除失败");
			}
		}catch(Exception e){
			logger.error("根据Id删除多个人员时出现错误！",e);
		}
		return "success";
	}
	
	public String dragPersonToUnit(){
		// Target and source ids come straight from request parameters as strings and are passed to
		// the service without parsing.
		String targetId = this.getRequest().getParameter("targetId");
		String sourceIds = this.getRequest().getParameter("sourceIds");
		try{
			boolean updated;
			if(updated = personService.modifyDragAndDrop(targetId, sourceIds)){
				this.setSuccess(true);
				this.setMessage("success");
			}else{
				this.setMessage("拖拽操作失败");
				this.setSuccess(false);
			}
		}catch(Exception e){
			logger.error("人员向部门或者单位进行拖拽时出现错误！",e);
			this.setMessage("拖拽操作失败");
		}
		return "success";
	}

	public String listPersonByUnit(){
		try{
			// showSubUnitPerson widens the list to people in lower units, and fieldName/fieldValue
			// give an optional fuzzy filter.
			jsonPage = personService.listPersonByUnit(unitId, showSubUnitPerson,limit,start,fieldName,fieldValue);
		}catch(Exception e){
			logger.error("根据单位加载人员列表时出现错误！",e);
		}
		return "success";
	}
	
	public String deletePersonList(){
		try{
			jsonPage = personService.deletePersonList(start, limit);
		}catch(Exception e){
			logger.error("查找已经删除的人员时出现错误！",e);
		}
		
		return "success";
	}
	
	/**
	 * 恢复人员
	 * @return
	 */
	public String restorePerson(){
		try{
			// Restores the person held in the bound user. The outcome is written to the success
			// and message fields directly instead of through their setters.
			personService.modifyRestorePerson(user);
			success=true;
			message="恢复成功！";
		}catch(Exception e){
			message="恢复失败！";
			logger.error("恢复人员时出现错误！",e);
		}
		
		return "success";
	}
	
	/**
	 * 根据projectId查询未参加该项目的人员列表
	 * @return
	 */
	public String listPersonByUnitNotInProject(){
		// The project comes from the "projectId" session attribute, read through toString and then
		// parsed as an integer.
		int projectId = Integer.valueOf(this.getSession().getAttribute("projectId").toString());
		try{
			jsonPage = personService.listPersonByUnitNotInProject(projectId, this.getRequest().getParameter("unitIds"));
		}catch(Exception e){
			logger.error("根据projectId查询人员列表时出现错误！",e);
		}
		
		return "success";
	}
	
	/**
	 * 根据类型查询人员列表
	 * @return
	 */
	public String listPersonsFromUserForCommon(){
		String ids = this.getRequest().getParameter("ids");
		String selectType = this.getRequest().getParameter("selectType");
		String userIds = this.getRequest().getParameter("userIds");
		// An empty page is set first, so a failed lookup still returns an empty page instead of
		// none.
		jsonPage = new JsonPage();
		try{
			// selectType is parsed inside the try. A missing or non-numeric value, such as "abc",
			// throws, gets logged, and the empty page stays in place.
			jsonPage = personService.listPersonsFromUserForCommon(ids, Integer.valueOf(selectType), userIds);
		}catch(Exception e){
			logger.error("根据类型查询人员列表时出现错误！",e);
		}
		
		return "success";
	}
	
	/**
	 * 输出人员信息的List列表
	 * @return
	 */
	public String listPersonUsersByPersonids(){
		String personIdList = this.getRequest().getParameter("personIds");
		try{
			jsonPage = personService.listPersonsByPersonIds(personIdList);
		}catch(Exception e){
			logger.error("根据personIds查询人员列表时出现错误！",e);
		}
		
		return "success";
	}
	
	/**
	 * 修改人员信息的位置进行顶上去或者放底下
	 * @return
	 */
	public String modifyPersonMoveFirstLast(){
		String ids = this.getRequest().getParameter("ids");
		String str = this.getRequest().getParameter("mod");
		try{
			int result;
			// A result of 0 means the people were moved to the top or bottom as "mod" asks, and
			// any other result is a failure.
			if ((result = personService.modifyPersonMoveFirstLast(unitId, ids, str)) == 0) {
				this.setSuccess(true);
			} else {
				this.setSuccess(false);
				this.setMessage("删除失败");
			}
		}catch(Exception e){
			logger.error("人员位置移动时出现错误！",e);
			this.setMessage("删除失败");
		}
		
		return "success";
	}
	
	/**
	 * 修改人员信息的位置进行上移一位或者下移一位
	 * @return
	 */
	public String modifyPersonMoveUpDown(){
		String id = this.getRequest().getParameter("personId");
		// A blank personId leaves curId null, and that case is answered with failure and no
		// service call.
		Integer curId = (BlankUtil.isBlank(id))?null:Integer.valueOf(id);
		try{
			if(curId!=null){
				String str = this.getRequest().getParameter("mod");
				int result;
				if ((result = personService.modifyPersonMoveUpDown(curId, str)) == 0) {
					this.setSuccess(true);
					this.setMessage("调整成功");
				} else if(result == 1){
					this.setSuccess(true);
					this.setMessage("顺序不用调整");
				}else{
					this.setSuccess(false);
					this.setMessage("删除失败");
				}
			}else{
				this.setSuccess(false);
				this.setMessage("发生错误");
			}
		}catch(Exception e){
			logger.error("调整人员时出现错误！",e);
			this.setMessage("发生错误");
		}
		
		return "success";
	}
	
	/**
	 * 修改用户和人员
	 * @return
	 */
	public String modifyUserAndPerson(){
		try{
			personService.modifyUserAndPerson(user, theValuesOfPost);
			this.setSuccess(true);
			// The person's name is written to the operation log only after the save succeeds.
			logger.jtyInfo("修改了人员:"+user.getPerson().getName());
		}catch(Exception e){
			this.setSuccess(false);
			logger.error("修改用户和人员时出现错误！",e);
		}
		return "success";
	}
	
	public String modifyUsersPwd(){
		try{
			personService.modifyUsersPwd(personIds, password);
			this.setSuccess(true);
		}catch(Exception e){
			this.setSuccess(false);
			logger.error("批量修改用户密码时出现错误！",e);
		}
		return "success";
	}
	
	public String showPerson(){
		return "success";
	}
	
	public String showDeletePerson(){
		return "success";
	}
	
	/**
	 * Bound user together with its person, used by addUserAndPerson, modifyUserAndPerson and
	 * restorePerson.
	 */
	private User user;
	
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Extra post data sent with user on add and modify, passed to the service as one string.
	 */
	private String theValuesOfPost;

	public String getTheValuesOfPost() {
		return theValuesOfPost;
	}

	public void setTheValuesOfPost(String theValuesOfPost) {
		this.theValuesOfPost = theValuesOfPost;
	}

	public String getDelReason() {
		return delReason;
	}

	public void setDelReason(String delReason) {
		this.delReason = delReason;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	private String password;
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPersonIds() {
		return personIds;
	}

	public void setPersonIds(String personIds) {
		this.personIds = personIds;
	}

	public String getPersonNames() {
		return personNames;
	}

	public void setPersonNames(String personNames) {
		this.personNames = personNames;
	}

	public PersonService getPersonService() {
		return personService;
	}

	public void setPersonService(PersonService personService) {
		this.personService = personService;
	}

	public boolean isShowSubUnitPerson() {
		return showSubUnitPerson;
	}

	public void setShowSubUnitPerson(boolean showSubUnitPerson) {
		this.showSubUnitPerson = showSubUnitPerson;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public Integer getUnitId() {
		return unitId;
	}

	public void setUnitId(Integer unitId) {
		this.unitId = unitId;
	}

    private Integer	selectUserId[];
    private String	name;
    
    
    /**
     * 设置人员的R级别
     */
    private String rLevelPointRecord;

    /**
     * 获取工分列表
     */
    public String listWorkPoint(){
        try{
            // Replaces jsonPage with the service's work-point list.
            setJsonPage(personService.listWorkPoint());
        }catch(Exception e){
            logger.error("获取工分列表时出现错误！",e);
            jsonPage.setSuccess(false);
        }
        return "success";
    }

    /**
     * 设置人员的R级别并保存日志
     */
    public String addOrUpdateRLevelPoint(){
        String recordName = personService.addOrUpdateRLevelPoint(rLevelPointRecord);
        // The service returns the name the record was saved for. isNotBlank treats null, "" and
        // whitespace-only as failure, and only a real name is logged.
        if(StringUtils.isNotBlank(recordName)){
            setMessage("成功");
            setSuccess(true);
            logger.jtyInfo("为 "+recordName+" 设置工分");
        }else{
            setMessage("失败");
            setSuccess(false);
        }
        
        return "success";
    }

    public String getRLevelPointRecord() {
        return rLevelPointRecord;
    }

    public void setRLevelPointRecord(String rLevelPointRecord) {
        this.rLevelPointRecord = rLevelPointRecord;
    }
}
