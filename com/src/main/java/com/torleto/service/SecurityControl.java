package com.torleto.service;

import com.torleto.domain.AclResources;
import com.torleto.domain.Project;
import com.torleto.domain.User;

import java.util.List;
import java.util.Map;
import java.util.Set;

/***
 * <p>
 * 功能说明：在这对所有权限进行统计
 */

public interface SecurityControl {
    /**
     * 获取访问项目所需要的权限根据项目和用户
     *
     * @param resId
     * @param userId
     * @return
     */
    public Set<String> listProjectShowElements(Integer resId, Integer userId);

    /**
     * 获取系统权限根据用户
     *
     * @param userId
     * @return
     */
    public Set<String> listSystemShowElements(Integer userId) throws Exception;

    /**
     * 某用户指定工程的操作功能集合
     * @param projectId
     * @param userId
     * @return
     */
    Set<Integer> listProjectOperations(Integer projectId, Integer userId)
            throws Exception;

    /**
     * 某用户系统功能权限集合
     * @param userId
     * @return
     */
    Set<Integer> listSystemOperations(Integer userId)throws Exception;


    /**
     * 新增工程默认权限
     *
     * @param project
     * @param user
     */
    public void addUserProjectDefaultPower(Project project, User user);

    /**
     * 管理层
     * @param userId
     * @return
     */
    public boolean isBossView(Integer userId);

    /**
     * Returns a List, while listProjectShowElements returns a Set. The List type by itself does
     * not rule out duplicate entries.
     */
    public List<String> listResShowElementsByResId(Integer resId, Integer projectId, Integer userId);

    /**
     * System-level counterpart of getProAuthResByUID, which takes a project id as well as the user
     * id.
     */
    public List<AclResources> getSysAuthResByUID(Integer userId);

    public List<AclResources> getProAuthResByUID(Integer userId, Integer projectId);

    /**
     * Keyed by Integer, the element type that listProjectOperations and listSystemOperations
     * return. Ids from those sets can be used directly as keys here.
     */
    public Map<Integer, Set<String>> getAllOperationActions();
}
