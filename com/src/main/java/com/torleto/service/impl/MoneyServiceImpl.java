/*
 * Manages funding per project and per distribution batch. listMoneyGrid loads a ProjectTree, and
 * flattenMoneyTree walks it depth first into a flat list, numbering nodes, filling amounts from
 * getDistributeMoney for the chosen batch and rolling child totals into parents. modifyMoney
 * writes amounts back from a JSON array. The batch methods create, read, update, delete and list
 * DistributeBatch rows, which belong to a project's root found by climbing getProject().
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.DistributeBatch;
import com.torleto.domain.DistributeMoney;
import com.torleto.domain.Project;
import com.torleto.domain.ProjectTree;
import com.torleto.service.MoneyService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.JsonUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Service;

@Service("moneyService")
public class MoneyServiceImpl implements MoneyService{
	
	/**
	 * Logger tagged with MoneyService and a module label; getDistributeMoney uses it to record
	 * query errors.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(MoneyService.class,"经费管理");
	
	@Resource
	private CommonDao commonDao;
	/**
	 * 得到经费分配界面的信息
	 * @throws Exception 
	 */
	public JsonPage listMoneyGrid(Integer projectId,int btId) throws Exception {
		List<ProjectTree> projectTreeList = new ArrayList<ProjectTree>();
		JsonPage page = new JsonPage();
		
		ProjectTree projectTree = commonDao.getObject(projectId, ProjectTree.class);
		if(projectTree != null)
		{
			// The root node gets the label "1", and an unknown projectId yields an empty page.
			page.getRoot().addAll(flattenMoneyTree(projectTreeList, projectTree, "1",btId));
		}
	
		return page;	
	}

	/**
	 * 递归方式获取树，并实现树的扁平化
	 * @throws Exception 
	 */
	private List<ProjectTree> flattenMoneyTree(List<ProjectTree> projectTreeList,
			ProjectTree projectTree, String string,int btId) throws Exception {
		DistributeMoney dm = null;
		
		Integer sonCount_preMoney = 0;
		Integer sonCount_money = 0;
		
		DecimalFormat df = new DecimalFormat( "##0.##");  
		
		// Labels follow outline numbering, e.g. the root is "1", its second live child "1.2" and
		// that child's first child "1.2.1". Deleted children are skipped without using up a
		// number.
		projectTree.setName(string + " " + projectTree.getName());
		
		// A node with no money row for this batch shows 0 for both amounts.
		dm = getDistributeMoney(projectTree.getId(),btId);
		if(dm != null){
			projectTree.setPreMoney(dm.getPreMoney());
			projectTree.setMoney(dm.getMoney());
		}else{
			projectTree.setPreMoney(0);
			projectTree.setMoney(0);
		}
		projectTreeList.add(projectTree);
		// Each row is added before its children, so nowRow is this node's index in the list, and
		// each child stores it as fatherRow to point back to its parent.
		int nowRow = projectTreeList.size() - 1;
		
		int i = 1;
		if(projectTree.getSonProjectList().size() > 0)
		{
			for(ProjectTree sonTree : projectTree.getSonProjectList())
			{
				if(!sonTree.isDeleted())
				{
					String nstr = string + "." + i++;
					sonTree.setFatherRow(nowRow);
					
					flattenMoneyTree(projectTreeList, sonTree, nstr,btId);
					// The recursion finishes each child first, so a child's money is already its
					// own rolled-up total when it is summed here.
					sonCount_preMoney += sonTree.getPreMoney();
					sonCount_money += sonTree.getMoney();
				}
			}
			projectTree.setCount_preMoney(sonCount_preMoney);
			// A parent's money is replaced by the sum of its children's money, while its preMoney
			// keeps its own value. The children's preMoney sum is shown in brackets, e.g. own 50
			// with children's preMoney 20 and 30 shows "50 (50)".
			projectTree.setMoney(sonCount_money);
			projectTree.setShow_preMoney(projectTree.getPreMoney().toString() + " (" + sonCount_preMoney + ")");
			projectTree.setShow_money("(" + projectTree.getMoney().toString() + ")");
			projectTree.setIsLeaf(false);
			projectTree.setPercent("100%");
			for(ProjectTree sonTree : projectTree.getSonProjectList())
			{
				if(!sonTree.isDeleted())
				{
					if(projectTree.getMoney() > 0){
						// Each child's share of the parent's summed money is formatted with up to
						// two decimals, e.g. children 30 and 70 give "30%" and "70%". A zero total
						// gives "0%" so that nothing is divided by zero.
						sonTree.setPercent(df.format(sonTree.getMoney()*100.0/projectTree.getMoney()) + "%");
					}else{
						sonTree.setPercent("0%");
					}
				}
			}
		}
		else
		{
			projectTree.setCount_preMoney(0);
			projectTree.setShow_preMoney(projectTree.getPreMoney().toString());
			projectTree.setShow_money(projectTree.getMoney().toString());
			projectTree.setIsLeaf(true);
		}
		
		return projectTreeList;
	}

	/**
	 * 根据项目id,保存经费
	 */
	public void modifyMoney(String moneyJson) throws RuntimeException {
		// Each element of the JSON array is an object with projectId, batchId and optionally
		// preMoney or money, and elements without a projectId are skipped.
		if(moneyJson != null && moneyJson.length() > 0)
		{
			Object[] moneyArr = JsonUtil.getObjectArrayFromJson(moneyJson);
			
			for(int i=0;i<moneyArr.length;i++)
			{
				String tmpJson = moneyArr[i].toString();
				Map tmpMap = JsonUtil.getMapFromJson(tmpJson);
				
				String projectIdStr = (tmpMap.get("projectId") == null) ? "" : tmpMap.get("projectId").toString().trim();
				String batchIdStr = (tmpMap.get("batchId") == null) ? "" : tmpMap.get("batchId").toString().trim();
				String preMoneyStr = (tmpMap.get("preMoney") == null) ? "" : tmpMap.get("preMoney").toString().trim();
				String moneyStr = (tmpMap.get("money") == null) ? "" : tmpMap.get("money").toString().trim();
				
				if(projectIdStr.length() > 0)
				{
					
					int projectId = Integer.parseInt(projectIdStr);
					int batchId = Integer.parseInt(batchIdStr);
					
					DistributeMoney dm = getDistributeMoney(projectId,batchId);
					
					// When no row exists yet, one is built pointing to project and batch objects
					// that carry only their ids, and saveOrUpdate then inserts it.
					if(dm == null)
					{
						dm = new DistributeMoney();
						Project p = new Project();
						DistributeBatch btA = new DistributeBatch();
						btA.setId(Integer.parseInt(batchIdStr));
						p.setId(Integer.parseInt(projectIdStr));
						dm.setProject(p);
						dm.setDistributeBatch(btA);
						
					}
					
					// Only one amount is written per element: preMoney when it is present,
					// otherwise money.
					if(preMoneyStr.length() > 0)
					{
						dm.setPreMoney(Integer.parseInt(preMoneyStr));
					}
					else if(moneyStr.length() > 0) 
					{
						dm.setMoney(Integer.parseInt(moneyStr));
					}
					commonDao.saveOrUpdate(dm);
				}
			}
			
		}
	}
	/**
	 * 根据项目id，得到经费批次
	 */	
	public JsonPage listMoneyBatch(Integer projectId,String description) throws Exception {
		JsonPage jsonPage = new JsonPage();
		if(projectId!=null){
			Project ap= commonDao.getObject(projectId, Project.class);
			if(ap==null){
				return jsonPage;
			}
			// Batches belong to the root project, so a project at any depth lists its root's
			// batches.
			while(ap.getProject()!=null){			//根据页面上的projectId得到其根项目
				ap = ap.getProject();
			}
			List<DistributeBatch> btList = null;
			String hql = null;
			Object[] param = null;
			if(!BlankUtil.isBlank(description)){
				// A non-blank description is read as a batch id, which narrows the result to that
				// one batch of the root. Newest batches come first.
				int id = Integer.parseInt(description);
				hql = "from DistributeBatch db where db.id = ? and db.project = ? order by createDate desc";
				param = new Object[2];
				param[0] = id;
				param[1] = ap;
			}
			else{
				hql = "from DistributeBatch db where db.project = ? order by createDate desc";
				param = new Object[1];
				param[0] = ap;
			}
			btList = commonDao.findObjectsByQuery(hql, param, Integer.MAX_VALUE);
			if(!btList.isEmpty()){
				for(int i=0;i<btList.size();i++){
					DistributeBatch dbA = btList.get(i);
					if(!BlankUtil.isBlank(dbA.getDescription())){
						dbA.setDescription(dbA.getDescription());
						btList.set(i, dbA);
					}
				}
			}
			jsonPage.setRoot(btList);
			return jsonPage;
		}
		return jsonPage;
	}
	/**
	 * 添加经费批次
	 */
	public void addBatch(DistributeBatch btA) throws RuntimeException {
		commonDao.saveObject(btA);
	}
	/**
	 * 根据id 得到经费批次
	 * @throws Exception 
	 */
	public DistributeBatch getBatch(int btId) throws Exception {
		return commonDao.getObject(btId, DistributeBatch.class);
	}
	/**
	 * 修改经费批次
	 */
	public void modifyBatch(DistributeBatch btA) throws RuntimeException {
		commonDao.updateObject(btA);

	}
	
	/**
	 * 根据项目id和批次id,得到一个项目经费
	 */
	public DistributeMoney getDistributeMoney(int projectId,int btId){
		   DistributeMoney dm = null;
		   List<DistributeMoney> dmList;
		try {
			// At most one row is fetched; query errors are logged and rethrown unchecked.
			dmList = commonDao.findObjectsByQuery("from DistributeMoney dm where dm.project.id = ? and dm.distributeBatch.id = ?", new Object[]{projectId,btId},1);
			if(dmList.size() > 0){
				   dm = dmList.get(0);
			   }
		} catch (Exception e) {
			logger.error("查询出一个项目经费时出错！",e);
			throw new RuntimeException(e);
		}
		   return dm;
	}
	/**
	 * 删除经费批次
	 */
	public String deleteBatch(int btId) throws RuntimeException {
		DistributeBatch dbA = commonDao.getObject(btId, DistributeBatch.class);
		// The row is removed outright rather than flagged as deleted, and its name is read from
		// the already-loaded object for the caller.
		commonDao.deleteObject(dbA);			//直接删除。不设置 是否删除
		return dbA.getName();
	}
	/**
	 * 根据项目id,得到其根项目
	 * @throws Exception 
	 */
	public Project getRootProject(Integer projectId) throws Exception {
		Project ap = commonDao.getObject(projectId, Project.class);
		// Follows parent links until it reaches a project without a parent.
		while(ap.getProject()!=null){
			ap = ap.getProject();
		}
		return ap;
	}


}
