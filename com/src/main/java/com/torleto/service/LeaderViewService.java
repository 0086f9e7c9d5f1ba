package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.BossFocusItem;
import com.torleto.domain.User;

/**
 * Leader view queries. Inherits the three matrix methods of CommonManagerPlatformService. The unit
 * statistics methods take the parent unit id as a boxed Integer and declare no checked exception.
 * addBossFocusItem declares a checked Exception and needs the logged-in user.
 */
public interface LeaderViewService extends CommonManagerPlatformService {

	 /**
     * M18风险管理
     * @param unitId 父级机构id
     * @return
     * {"total":8,"rows":[{"unitId":006,"unitCode":"","unitName":"JAVA研发室","type":0,"riskRiate":"","unitCount":0,"userCount":2442}]}
     * {"total":8,"rows":[{"id":"1","name":"","type":1,"riskRate":"--","surplus":"--"}]}
     */
    public JsonPage listUnitPersonInfoStatistics(Integer unitId);
    
    /**
     * M18风险管理
     * @param unitId 父级机构id
     * @return
     * {"total":3,"rows":[{"id":"3","name":"","type":1,"projectCount":2,"finRiate":"222","sortinspRiate":"22"}]}
     */
    public JsonPage listUnitProjectInfoStatistics(Integer unitId);
    
    /**
     * M18风险管理
     * @param unitId 父级机构id
     * @return
     * {
		    "total":25,
		    "rows":[
		        {
		            "id":"1",
		            "name":"",
		            "riskRate":"--","surplus":"--"
		        },
		         {
		            "id":"2",
		            "name":"",
		            "riskRate":"--","surplus":"--"
		        }
		    ]
		}
     */
    public JsonPage listUnitPersons(Integer unitId);
    
    /**
     * M18风险管理
     * @param unitId 父级机构id
     * @return
     * {"total":1,"rows":[{"unitId":"002","unitName":"信息系统部","riskRiate":"","projectCount":0,"personCount":5}]}
     */
    public JsonPage listUnitProjects(Integer unitId);
    
    /**
     * M20 老板关注
     * @return
     */
    public JsonPage getBossFocusOrganizeMatrix();
    
    /**
     * M20 老板关注
     * @return
     */
    public Integer getUnitIdByPersonId(Integer personId);
    
    /**
     * M20 老板关注 - 新增项目里程碑
     * @param bossFocusItem
     * @return
     */
    public Integer addBossFocusItem(BossFocusItem bossFocusItem, User loginUser) throws Exception;
}
