/*
 * Builds the contract trees, lists and reports for a finance view, and records finance actions on
 * invoices, pay plans, pay records and exchange rates, all through the injected CommonDao. Each
 * tree entry point loads every contract type ordered by ord and makes one expandable root per
 * type. It then passes that root to a child loader, which fills it in place with leaf nodes for
 * the contracts the user may see. In every tree and in loadContractFinancialList, the visible
 * contracts come from findUserAuths, which keeps only authorisation rows with financial privilege
 * 2 or 3. A user with no such rows therefore gets roots without children, or an empty list. Leaf
 * text and icons come from the helpers at the bottom, which run further queries for each contract.
 */
package com.torleto.financialAffairs.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.ContractPayPlan;
import com.torleto.contract.domain.ContractPayRecords;
import com.torleto.contract.domain.Invoice;
import com.torleto.contract.domain.RContractAuth;
import com.torleto.contract.domain.RCurrencyParities;
import com.torleto.contract.domain.SContractType;
import com.torleto.contract.domain.SInvoiceStatus;
import com.torleto.dao.CommonDao;
import com.torleto.domain.User;
import com.torleto.financialAffairs.beans.ContractPlanBean;
import com.torleto.financialAffairs.beans.FinancialAffairsReport;
import com.torleto.financialAffairs.service.ChildTreeNode;
import com.torleto.financialAffairs.service.FinancialAffairsService;
import com.torleto.message.mailcomponent.SendMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("financialAffairsService")
public class FinancialAffairsServiceImpl  implements FinancialAffairsService{

    /**
     * The one data-access object behind every query, update and save in this class, injected by
     * the container.
     */
    @Resource
    private CommonDao commonDao;
	 
	/**
	 * Builds an HQL query over non-deleted contracts of type id and fills map with the named
	 * parameters it uses, so the caller must pass that same map to the query call. Text fields
	 * become contains-matches: name "abc" binds conName to "%abc%". Amount and dates must match
	 * exactly. The project, customer provider, unit and person-by-person-id objects of contract
	 * are dereferenced without checks, so they must be non-null even when their ids are empty.
	 */
	public String getAdvancedSearchHql(short id, Contract contract,Map<String,Object> map)throws Exception{
		 StringBuffer hql = new StringBuffer();
	     hql.append("from Contract c");
	     hql.append(" where c.deleted IS FALSE");
	     // The numeric type id is appended directly into the query text, while every other
	     // criterion is bound as a named parameter.
	     hql.append(" and c.SContractType.id="+id);
	     if(!StringUtils.isBlank(contract.getName())){
	    	hql.append(" and c.name like :conName");
	     	map.put("conName", "%"+contract.getName()+"%");
	     }
	     if(!StringUtils.isBlank(contract.getNo())){
	    	hql.append(" and c.no like :conNo");
	     	map.put("conNo", "%"+contract.getNo()+"%");
		 }
	     if(contract.getAmount()!=null){
	    	hql.append(" and c.amount=:conAmount");
	     	map.put("conAmount", contract.getAmount());
		 }
	     if(contract.getEffectiveDate()!=null){
	    	hql.append(" and c.effectiveDate=:conEffDate");
	     	map.put("conEffDate", contract.getEffectiveDate());
		 }
	     if(contract.getVisaDate()!=null){
	    	hql.append(" and c.visaDate=:conVisaDate");
	     	map.put("conVisaDate", contract.getVisaDate());
		 }
	     if(contract.getProject().getId()!=null){
	    	hql.append(" and c.project.id=:conProjectId");
	     	map.put("conProjectId", contract.getProject().getId());
		 }
	     if(!StringUtils.isBlank(contract.getCustomerProvider().getCustomerUid())){
	    	hql.append(" and c.customerProvider.customerUid=:conCustomerUid");
	     	map.put("conCustomerUid", contract.getCustomerProvider().getCustomerUid());
	     }
	     if(contract.getUnit().getId()!=null){
	    	hql.append(" and c.unit.id=:conUnitId");
	     	map.put("conUnitId", contract.getUnit().getId());
	     }
	     if(contract.getPersonByPersonId().getId()!=null){
	    	hql.append(" and c.personByPersonId.id=:conPersonId");
	     	map.put("conPersonId", contract.getPersonByPersonId().getId());
	     }
	     if(!StringUtils.isBlank(contract.getMoneyArticleContent())){
	    	hql.append(" and c.moneyArticleContent like :conContent");
	     	map.put("conContent","%"+contract.getMoneyArticleContent()+"%");
	     }
	     // Rows with equal names come out newest change date first.
	     hql.append(" ORDER BY c.name,c.changeDate DESC");
	return hql.toString();
	}
    /**
     * 根据合同类型查找合同
     * @param id
     * @param node
     * @param roleId
     * @param user
     * @return
     * @throws Exception
     */
    private ChildTreeNode loadTypeChildren(short id,ChildTreeNode node,Short roleId,User user) throws Exception {
        // Stays empty when the user has no qualifying authorisations, so the type node then gets
        // no children.
        List<Contract> contracts = new ArrayList<Contract>();
        Map<String,Object> map = new HashMap<String, Object>();
        List<RContractAuth> rContractAuths = findUserAuths(user);
        if(rContractAuths.size()>0){
        	// Collects the contract uids the user is authorised for; they bind to the in(:uid)
        	// list, so only those contracts can appear under the node.
        	String[] str = new String[rContractAuths.size()];
        	for(int p =0; p<rContractAuths.size(); p++){
        		str[p] = rContractAuths.get(p).getId().getContract().getId().getContractUid();
        	}
        	// A non-zero roleId narrows the list to contracts of that role and drops status 3. A
        	// zero roleId allows any role but only statuses 1 and 2. For example, roleId 2 lists
        	// role-2 contracts of any status except 3.
        	if(roleId!=0){
        		map.clear();
        		String queryString="FROM Contract c WHERE c.id.contractUid in(:uid) and c.SContractType.id=:typeid AND c.deleted IS FALSE AND c.SContractRole.id=:roleid and c.SContractStatus.id !=3 ORDER BY c.name,c.changeDate DESC";
		        map.put("uid", str);
		        map.put("userid", user.getId());
		        map.put("typeid",id);
		        map.put("roleid", roleId);
        		contracts=commonDao.findObjectsByQueryNamedParam(queryString,map,0);
        	}else{
        		map.clear();
        		String queryString="FROM Contract c WHERE c.id.contractUid in(:uid) and c.SContractType.id=:typeid  AND  c.deleted IS FALSE AND (c.SContractStatus.id =1 OR c.SContractStatus.id =2) ORDER BY c.name, c.changeDate DESC";
        		map.put("uid", str);
        		map.put("userid", user.getId());
        		map.put("typeid",id);
        		contracts = commonDao.findObjectsByQueryNamedParam(queryString,map,0);
        	}
        }
        List<ChildTreeNode>  children = new ArrayList<ChildTreeNode>();
        
        
        // Leaf nodes are built only when contracts were found; otherwise node keeps whatever
        // children it already had, which for a fresh root is none.
        if(null!=contracts && !contracts.isEmpty()){
            for (Contract c : contracts) {
            	ChildTreeNode subNode;
                subNode = new ChildTreeNode();
                // The text is the display name wrapped in a tooltip span, and both helpers query
                // the database, so each contract adds several queries.
                subNode.setText(buildChangeTooltipHtml(findPreviousVersion(c), buildContractDisplayName(c)));
                subNode.setLeaf(true);
                subNode.setExpandable(false);
                subNode.setTypeId(c.getSContractType().getId());
                subNode.setContractUid(c.getId().getContractUid());
                subNode.setContractVersion(c.getId().getContractVersion());
                subNode.setStatusId(c.getSContractStatus().getId());//合同的状态id
                subNode.setIconCls(contractIconClass(c));
                // Creator and person ids are set only in this loader, not in the advanced or fuzzy
                // ones.
                subNode.setCreatorId(c.getCreatorId().getId());
                subNode.setPersonId(c.getPersonByPersonId().getId());
                //获取当前用户的权限
                if(rContractAuths.size()>0){
                	for (RContractAuth rContractAuth : rContractAuths) {
                		if(rContractAuth.getId().getContract().getId().getContractUid().equals(c.getId().getContractUid())){
                			subNode.setFinaPerm(rContractAuth.getSFinancialPrivilege().getId());
                		}
                	}
                }
                children.add(subNode);
            }
            // node is filled in place, so loadContractTree ignores the returned reference.
            node.setChildren(children);
            return node;
        }
        return node;
    }


    /**
     * Returns a page whose root holds one node per contract type in ord order, each filled by
     * loadTypeChildren. Types with no visible contracts still appear, just without children.
     */
    @Override
    public JsonPage loadContractTree(Short roleId,User user) throws Exception {
        JsonPage page;
        List<SContractType> sCTList = commonDao.findObjectsByQuery("FROM SContractType s ORDER BY s.ord", null, 0);
        List<ChildTreeNode> roots = new ArrayList<ChildTreeNode>();
        if(!sCTList.isEmpty()){
            for (SContractType sCT : sCTList) {
                ChildTreeNode node = new ChildTreeNode();
                node.setText(sCT.getName());
                node.setExpandable(true);
                node.setLeaf(false);
                node.setTypeId(sCT.getId());
                node.setIconCls("contract_tree_icon");
                loadTypeChildren(sCT.getId(),node,roleId,user);
                roots.add(node);
            }
        }
        page = new JsonPage();
        page.setRoot(roots);
        return page;
    }

	/**
	 * 不模糊查询拼接func
	 * @param id
	 * @param contract
	 * @param range
	 * @param map
	 * @param queryList
	 * @return
	 * @throws Exception
	 */
	private static String buildAdvancedContractHql(short id, Contract contract, Object[] range,Map<String,Object> map,List<RContractAuth> queryList)
			throws Exception {
		StringBuffer hql = new StringBuffer();
		hql.append("from Contract c");
		hql.append(" where c.deleted IS FALSE");
		// Unlike getAdvancedSearchHql, this query is limited to the authorised uids and excludes
		// status 3, and it has no date or content filters. Its caller invokes it only when
		// queryList is non-empty.
		String uid[] =new String[queryList.size()];
     	for(int p=0;p<queryList.size();p++){
     		uid[p] = queryList.get(p).getId().getContract().getId().getContractUid();
     	}
     	map.put("uid", uid);
     	hql.append(" and c.id.contractUid in(:uid)");
		hql.append(" and c.SContractType.id=" + id);
		hql.append(" and c.SContractStatus.id !=3");
		if (!StringUtils.isBlank(contract.getName())) {
			hql.append(" and c.name like :conName");
			map.put("conName", "%" + contract.getName() + "%");
		}
		if (!StringUtils.isBlank(contract.getNo())) {
			hql.append(" and c.no like :conNo");
			map.put("conNo", "%" + contract.getNo() + "%");
		}
		// range is read at indexes 0 and 1, so it needs at least two elements. The amount filter
		// applies only when both bounds are set: {1000, 5000} keeps amounts from 1000 to 5000
		// inclusive, while {1000, null} adds no amount filter.
		if (range[0] != null && range[1] != null) {
			hql.append(" and c.amount between :mstrat and :mfinish");
			map.put("mstrat", range[0]);
			map.put("mfinish", range[1]);
		}
		if (contract.getProject().getId() != null) {
			hql.append(" and c.project.id=:conProjectId");
			map.put("conProjectId", contract.getProject().getId());
		}
		if (!StringUtils.isBlank(contract.getCustomerProvider().getCustomerUid())) {
			hql.append(" and c.customerProvider.customerUid=:conCustomerUid");
			map.put("conCustomerUid", contract.getCustomerProvider().getCustomerUid());
		}
		if (contract.getUnit().getId() != null) {
			hql.append(" and c.unit.id=:conUnitId");
			map.put("conUnitId", contract.getUnit().getId());
		}
		if (contract.getPersonByPersonId().getId() != null) {
			hql.append(" and c.personByPersonId.id=:conPersonId");
			map.put("conPersonId", contract.getPersonByPersonId().getId());
		}
		hql.append(" ORDER BY c.name,c.changeDate DESC");
		return hql.toString();

	}

	/**
	 * 不模糊查询
	 * @param childTreeNode
	 * @param id
	 * @param contract
	 * @param range
	 * @param user
	 * @return
	 * @throws Exception
	 */
	private ChildTreeNode loadAdvancedChildren(ChildTreeNode childTreeNode,
			Short id, Contract contract, Object[] range, User user)
			throws Exception {
		List<Contract> contracts = null;
		// contracts stays null when the user has no authorisations; the size check keeps that path
		// from reading it.
		List<RContractAuth> queryList = findUserAuths(user);
		if (queryList.size() > 0) {
			// A fresh map per call keeps one type's named parameters out of the next type's query.
			HashMap<String, Object> map = new HashMap<String, Object>();
			String hql = buildAdvancedContractHql(id, contract, range, map,queryList);
			contracts = commonDao.findObjectsByQueryNamedParam(hql, map, 0);
			List<ChildTreeNode> children = new ArrayList<ChildTreeNode>();
			if (!contracts.isEmpty()) {
				for (Contract c : contracts) {
					ChildTreeNode subNode = new ChildTreeNode();
					subNode.setText(buildChangeTooltipHtml(findPreviousVersion(c), buildContractDisplayName(c)));
					subNode.setLeaf(true);
					subNode.setExpandable(false);
					subNode.setTypeId(c.getSContractType().getId());
					subNode.setContractUid(c.getId().getContractUid());
					subNode.setContractVersion(c.getId().getContractVersion());
					subNode.setStatusId(c.getSContractStatus().getId());// 合同的状态id
					subNode.setIconCls(contractIconClass(c));
					if (queryList.size() > 0) {
						// As in loadTypeChildren, when several authorisation rows match the uid,
						// the last row's privilege is the one kept.
						for (RContractAuth rContractAuth : queryList) {
							if (c.getId().getContractUid().equals(rContractAuth.getId().getContract().getId().getContractUid())) {
								subNode.setFinaPerm(rContractAuth.getSFinancialPrivilege().getId());
							}
						}
					}
					children.add(subNode);
				}
				// The node is changed in place; loadAdvancedContractTreeList ignores the returned
				// reference.
				childTreeNode.setChildren(children);
				return childTreeNode;
			}
		}
		return childTreeNode;
	}
	/**
	 * 不模糊查询
	 * @param contract
	 * @param range
	 * @param user
	 * @return
	 * @throws Exception
	 */
	@Override
	public JsonPage loadAdvancedContractTreeList(Contract contract,
			Object[] range, User user) throws Exception {
		// Builds the same tree shape as loadContractTree, but fills each type with
		// loadAdvancedChildren, applying the same contract filter and range to every type.
		JsonPage page;
		List<SContractType> sCTList = commonDao.findObjectsByQuery(
				"FROM SContractType s ORDER BY s.ord", null, 0);
		List<ChildTreeNode> roots = new ArrayList<ChildTreeNode>();
		if (!sCTList.isEmpty()) {
			for (SContractType sCT : sCTList) {
				ChildTreeNode node = new ChildTreeNode();
				node.setText(sCT.getName());
				node.setExpandable(true);
				node.setLeaf(false);
				node.setTypeId(sCT.getId());
				node.setIconCls("contract_tree_icon");
				loadAdvancedChildren(node, sCT.getId(), contract, range, user);
				roots.add(node);
			}
		}
		page = new JsonPage();
		page.setRoot(roots);
		return page;
	}
	
	/**
	 * 模糊查询拼接func
	 * @param id
	 * @param str
	 * @param map
	 * @param queryList
	 * @return
	 * @throws Exception
	 */
	private static String buildFuzzyContractHql(Short id, String str,Map<String,Object> map,List<RContractAuth> queryList)
			throws Exception {
		// Any parameters already in map are dropped before this query's own are added.
		map.clear();
		StringBuffer hql = new StringBuffer();
     	String uid[] =new String[queryList.size()];
     	for(int p=0;p<queryList.size();p++){
     		uid[p] = queryList.get(p).getId().getContract().getId().getContractUid();
     	}
     	hql.append("from Contract c where c.deleted IS FALSE");
     	hql.append(" and c.id.contractUid in(:uid)");
		hql.append(" and c.SContractType.id=:typeId");
		map.put("uid", uid);
		map.put("typeId", id);
		hql.append(" and c.SContractStatus.id !=3");
		// A non-blank term must appear in at least one of five fields: name, number, comm, money
		// article content or role name. For example, "abc" binds "%abc%" to all five. A blank term
		// leaves only the uid, type and status filters.
		if(!StringUtils.isBlank(str)){
			hql.append(" and (c.name like :conName");
			hql.append(" or c.no like :conNo");
			hql.append(" or c.comm like :conComm");
			hql.append(" or c.moneyArticleContent like :conContent");
			hql.append(" or c.SContractRole.name like :conRole)");
			map.put("conName", "%" + str + "%");
			map.put("conNo", "%" + str + "%");
			map.put("conComm", "%" + str + "%");
			map.put("conContent", "%" + str + "%");
			map.put("conRole", "%" + str + "%");
		}
		// No ORDER BY is added here, so rows come back in the database's own order rather than
		// sorted by name.
		return hql.toString();

	}
	
	/**
	 * 模糊查询
	 * @param childTreeNode
	 * @param id
	 * @param str
	 * @param user
	 * @return
	 * @throws Exception
	 */
	private ChildTreeNode loadFuzzyChildren(ChildTreeNode childTreeNode,Short id, String str, User user) throws Exception {
        List<Contract> contracts = null;
        Map<String,Object> map = new HashMap<String, Object>();
        // Authorisations are reloaded for each contract type, since this loader runs once per
        // root.
        List<RContractAuth> queryList = findUserAuths(user);
		if(queryList.size()>0){
        	String hql = buildFuzzyContractHql(id,str,map,queryList);
        	contracts = commonDao.findObjectsByQueryNamedParam(hql,map,0);
        List<ChildTreeNode>  children = new ArrayList<ChildTreeNode>();
        // Leaves are built only when the query returned contracts; an empty result leaves the root
        // childless.
        if(!contracts.isEmpty()){
            for (Contract c : contracts) {
            	ChildTreeNode subNode;
                subNode = new ChildTreeNode();
                subNode.setText(buildChangeTooltipHtml(findPreviousVersion(c), buildContractDisplayName(c)));
                subNode.setLeaf(true);
                subNode.setExpandable(false);
                subNode.setTypeId(c.getSContractType().getId());
                subNode.setContractUid(c.getId().getContractUid());
                subNode.setContractVersion(c.getId().getContractVersion());
                subNode.setStatusId(c.getSContractStatus().getId());//合同的状态id
                subNode.setIconCls(contractIconClass(c));
                //获取当前用户的权限
                if(queryList.size()>0){
                	for (RContractAuth rContractAuth : queryList) {
                		if(c.getId().getContractUid().equals(rContractAuth.getId().getContract().getId().getContractUid())){
                			subNode.setFinaPerm(rContractAuth.getSFinancialPrivilege().getId());
                		}
                	}
                }
                children.add(subNode);
            }
            childTreeNode.setChildren(children);
            return childTreeNode;
        	}	       
        }
		return childTreeNode;
    }

	/**
	 * 模糊查询
	 * @param str
	 * @param user
	 * @return
	 * @throws Exception
	 */
	@Override
	public JsonPage loadFuzzyContractTreeList(String str,User user) throws Exception {
		JsonPage page;
		 // Builds the same tree shape as the other entry points, with the same search term applied
		 // to every type through loadFuzzyChildren.
		 List<SContractType> sCTList = commonDao.findObjectsByQuery("FROM SContractType s ORDER BY s.ord", null, 0);
		 List<ChildTreeNode> roots = new ArrayList<ChildTreeNode>();
		 if(!sCTList.isEmpty()){
			 for (SContractType sCT : sCTList) {
				 ChildTreeNode node = new ChildTreeNode();
				 node.setText(sCT.getName());
				 node.setExpandable(true);
				 node.setLeaf(false);
				 node.setTypeId(sCT.getId());
				 node.setIconCls("contract_tree_icon");
				 loadFuzzyChildren(node, sCT.getId(), str, user);
				 roots.add(node);
			 }
		 }
		 page = new JsonPage();
		 page.setRoot(roots);
		 return page;
	}
	
	/**
	 * 财务审核增值票审核日期和编号
	 * @param invoiceUid
	 * @param contractUid
	 * @param contractVersion
	 * @param verifyDate
	 * @param invoiceNo
	 * @throws Exception
	 */
	@Override
	public void modifyInvoiceVerify(String invoiceUid, String contractUid,String contractVersion, Date verifyDate, String invoiceNo) throws Exception{
		// The positional parameters are contract uid, contract version and invoice uid, matching
		// the three placeholders in order.
		Object[] vers = {contractUid,contractVersion,invoiceUid};
		Invoice invoice =(Invoice) commonDao.uniqueResultHQL("from Invoice t where t.id.contract.id.contractUid = ? and t.id.contract.id.contractVersion = ? and t.id.uid= ? ", vers);
		SInvoiceStatus SInvoiceStatus = new SInvoiceStatus();
		// The new invoice status depends on the contract role: role 1 gives status 2, and any
		// other role gives status 3.
		if(invoice.getId().getContract().getSContractRole().getId()==1){
			SInvoiceStatus.setId((short)2);
		} else{
			SInvoiceStatus.setId((short)3);
		}
		// Overwrites the invoice number and time with the verified values, then saves the invoice
		// with its new status.
		invoice.setInvoiceNum(invoiceNo);
		invoice.setTime(verifyDate);
		invoice.setSInvoiceStatus(SInvoiceStatus);
		commonDao.saveOrUpdate(invoice);
	}
	
	/**
	 * 加载合同的付款回款记录
	 * @param contractUid
	 * @param contractVersion
	 * @return JsonPage
	 * @throws Exception
	 */
	@Override
	public JsonPage loadFinancialPayRecords(String contractUid, String contractVersion) throws Exception{
		 try{    	
	            JsonPage page = new JsonPage();
	            // Returns every pay record of every plan of the given contract version, oldest pay
	            // time first; any failure is rethrown as an unchecked exception.
	            List<ContractPayRecords> list = commonDao.findObjectsByQuery("FROM ContractPayRecords cr " +
	            		"WHERE cr.id.contractPayPlan.id.contract.id.contractUid=? " +
	            		"AND cr.id.contractPayPlan.id.contract.id.contractVersion=? order by cr.payTime", 
	            		new Object[]{contractUid,contractVersion}, Integer.MAX_VALUE);
	            page.setRoot(list);
	            return page;
	            }catch(Exception e){
	            	throw new RuntimeException(e);
	        }
	}
	/***
     *  获取用户财务系统列表
     * @param user
     * @return
     * @throws Exception
     */
	@Override
	public JsonPage loadContractFinancialList(User user) throws Exception {
		 JsonPage page = new JsonPage();
		 // With no qualifying authorisations, the empty page created above is returned unchanged.
		 List<RContractAuth> qList = findUserAuths(user);
		  Map<String,Object> paramMap =null;
		  paramMap = new HashMap<String, Object>(); 
		  String query = null;
		  if(qList.size()>0){
			  
			  String [] str = new String[qList.size()];
			  for(int i =0 ; i<qList.size();i++){
					str[i] = qList.get(i).getId().getContract().getId().getContractUid();
			  }
			  paramMap.clear();
			  query  = "FROM Contract c WHERE c.id.contractUid in(:uid) " +
			  		"AND  c.deleted IS FALSE ORDER BY c.name, c.changeDate DESC";
			  // The uid array binds to in(:uid), so only authorised, non-deleted contracts are
			  // paged.
			  paramMap.put("uid", str);
			  page = commonDao.getPageByHqlNamedParam(query , paramMap, 0, 0);
			  List<Contract> conlist = page.getRoot();
			  Contract c = null;
			for(int i =0 ;i<conlist.size();i++){
				// Each loaded contract's name is overwritten with its display label, which appends
				// the version suffix and costs extra queries per contract.
				c = conlist.get(i);
				//显示带有“原始合同”、“变更1”的标题
				c.setName(buildContractDisplayName(c));
			}
			 page.setRoot(conlist);
		  }
		return page;
	}
	//=======================辅助方法:合同变更树显示=========================
	
	/**
	 * 构建要在树上显示的合同名称
	 */
	private String buildContractDisplayName(Contract c) throws Exception {
		// A contract with no operator person is treated as never changed.
		if(c.getPersonByOperatorId() == null){//未变更
			return c.getName()+"(原始合同)";
		}
		// Counts other versions of the same contract whose change took effect no later than this
		// one's and was created earlier. With n such versions, this one is labelled change n+1;
		// for example, two earlier changes give change 3.
		List<Contract> lstc = new ArrayList<Contract>();
		//列出所有当前变更之前的版本,之前的变更编号
		lstc = commonDao.findObjectsByQuery("from Contract c where c.id.contractUid=? "+
											"and c.id.contractVersion<> ? "+
											"and c.changeEffectiveDate is not null "+
											"and c.changeEffectiveDate <=? "+//变更生效
											"and c.changeDate < ? "+//变更创建
											"order by c.changeEffectiveDate desc",
											new Object[]{
												c.getId().getContractUid(), c.getId().getContractVersion(),
												c.getChangeEffectiveDate(), c.getChangeDate()
											}, 0);
		if(lstc.size() >0){
			return c.getName()+"(变更"+(lstc.size()+1)+")";
		}else{
			// When no earlier dated change exists, another version without an operator counts as
			// the original, so this one is change 1; otherwise the label falls back to original.
			lstc = commonDao.findObjectsByQuery("from Contract c where c.id.contractUid= ? "+
												"and c.id.contractVersion<> ? "+
												"and c.personByOperatorId.id is null",
												new Object[]{c.getId().getContractUid(), c.getId().getContractVersion()},0);
			if(lstc.size() > 0){
				return c.getName()+"(变更1)";
			}else{
				return c.getName()+"(原始合同)";
			}
		}
	}
	/**
	 * 设置收款确认
	 * @param payRecordsUid 收款编号
	 * @param batchUid 批次号
	 * @param contractUid 合同ID
	 * @param contractVersion 合同版本号
	 * @throws Exception
	 */
	@Override
	@SendMessage
	public void modifyPayConfirm(String payRecordsUid,String batchUid,String contractUid,String contractVersion,User user) throws Exception{

		// The record is located by its four key parts, passed in order: record uid, batch uid,
		// contract uid and contract version.
		ContractPayRecords contractPayRecords = (ContractPayRecords) commonDao.uniqueResultHQL("from ContractPayRecords c " +
				"where c.id.payRecordsUid= ? " +
				"and c.id.contractPayPlan.id.batchUid = ? " +
				"and c.id.contractPayPlan.id.contract.id.contractUid= ? " +
				"and c.id.contractPayPlan.id.contract.id.contractVersion= ?",
				payRecordsUid,batchUid,contractUid,contractVersion);
		// Confirmation stamps the current time as the settlement time and records the confirming
		// user's person.
		contractPayRecords.setSettlementTime(new Date());
		contractPayRecords.setConfirmed(true);
		contractPayRecords.setPerson(user.getPerson());
		commonDao.saveOrUpdate(contractPayRecords);
	}
	/**
	 * 确认
	 * @param batchUid
	 * @param contractUid
	 * @param contractVersion
	 * @param user
	 * @throws Exception
	 */
	@Override
	@SendMessage
	public void modifyPayPlanVer(String batchUid, String contractUid, String contractVersion,User user) throws Exception {
		// The plan is located by batch uid, contract uid and contract version, in that order.
		ContractPayPlan contractPayPlan = (ContractPayPlan) commonDao.uniqueResultHQL("from ContractPayPlan c " +
				"where c.id.batchUid= ? " +
				"and c.id.contract.id.contractUid= ? " +
				"and c.id.contract.id.contractVersion= ?",
				batchUid, contractUid, contractVersion);
		// Only the verification flag changes; the plan's pay records are left as they are.
		contractPayPlan.setVerificationed(true);
		commonDao.saveOrUpdate(contractPayPlan);
	}
	/**
	 * 获取付款计划下的收付款记录
	 * @param batchUid
	 * @param contractUid
	 * @param contractVersion
	 * @return
	 * @throws Exception
	 */
	@Override
	public JsonPage loadPlanPayList(String batchUid, String contractUid, String contractVersion) throws Exception {
		// Lists the pay records of one plan of one contract version, in the same key order as
		// modifyPayPlanVer.
		return commonDao.getPageByHql("from ContractPayRecords c " +
				"where c.id.contractPayPlan.id.batchUid = ? " +
				"and c.id.contractPayPlan.id.contract.id.contractUid= ? " +
				"and c.id.contractPayPlan.id.contract.id.contractVersion= ?",
				new Object[]{batchUid, contractUid, contractVersion}, 0, 0);
	}
	
    /**
	 * 快捷功能:汇率管理
	 */
	@Override
	public JsonPage loadExchangeRate() throws Exception {
		JsonPage page = new JsonPage();
		// The right join keeps every currency even when it has no parity row, so the rcp passed to
		// CurrencyRate can be null for such a currency.
		page.setRoot(commonDao.findObjectsByQuery("select new com.torleto.domain.CurrencyRate(s,rcp) from  RCurrencyParities rcp right join rcp.id.SCurrency s",null,0));
		return page;
	}

	/**
	 * 快捷功能:设置汇率
	 */
	@Override
	public boolean modifyExchangeRate(RCurrencyParities r) throws Exception {
		// A native SQL update that touches only an existing row matching both the row id and the
		// currency id and never inserts one, so false means no row matched.
		int effectedRow =commonDao.excuteUpdateOrDeleteSQL("update r_currency_parities rc set rc.currency_parities=? where rc.id=? and rc.currency_id=?", r.getCurrencyParities(),r.getId().getId(),r.getId().getSCurrency().getId());
		if(effectedRow>0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 合同信息
	 * @param contractUid 合同id
	 * @param contractVersion 合同版本号
	 * @return 返回合同信息
	 */
	@Override
	public List<Contract> loadContractInfo(String contractUid, String contractVersion) throws Exception {
		List<Contract> list = new ArrayList<Contract>();
		try{
			List<Contract> con = null;
			
				Map<String,Object> map = new HashMap<String, Object>();
				String query = "from Contract c where c.id.contractUid in (:uid) and c.id.contractVersion in (:contractVersion)";			
				// Both arguments are comma-separated lists, split independently, so any listed uid
				// is paired with any listed version. For example, "A,B" with "1,2" also matches A
				// version 2 and B version 1.
				map.put("uid", contractUid.split(","));
				map.put("contractVersion", contractVersion.split(","));
				con = commonDao.findObjectsByQueryNamedParam(query, map, 0);
				Contract contract = null;
				for(int k =0 ;k<con.size();k++){
					contract = new Contract();
					contract = con.get(k);
					//计算金额
					String dan = null;
					// The unit suffix is "(元)" when the currency name equals the literal shown;
					// otherwise it is the currency name in parentheses.
					if(contract.getSCurrency().getName().equals("人民币")){
						dan = "(元)";
					}else{
						dan = "("+contract.getSCurrency().getName()+")";
					}
					// Amounts under 1000 use the plain two-decimal format, because "0,000.00"
					// forces four integer digits: 12.5 would render there as 0,012.50, while
					// 1234.5 renders as 1,234.50.
					if(contract.getAmount()<1000){
						java.text.DecimalFormat df =new   java.text.DecimalFormat("0.00");
					String amountString = df.format(contract.getAmount());
						contract.setAmountNum(amountString+dan);
					}else{
						java.text.DecimalFormat df =new   java.text.DecimalFormat("0,000.00");
					 String amountString = df.format(contract.getAmount());
						contract.setAmountNum(amountString+dan);
					}
					list.add(contract);	
				}
				return list;
		}catch(RuntimeException e) {
            throw new RuntimeException(e);
		}		
	}

	/**
	 * 财务系统报表
	 */
	@Override
	public List<FinancialAffairsReport> financialAffairsReport(List<Contract> contractInfo) throws Exception {
		List<FinancialAffairsReport> list = new ArrayList<FinancialAffairsReport>();
		try{
			List<ContractPayPlan> contractPayPlans = null;
			// Both formats are shared by every amount below: df1 for values of 1000 or more, and
			// df2 for smaller ones, for the leading-zero reason given in loadContractInfo.
			java.text.DecimalFormat df1 = new   java.text.DecimalFormat("0,000.00");
            java.text.DecimalFormat df2 = new   java.text.DecimalFormat("0.00"); 
			String dan = null;
			String amount = null;
			if(!contractInfo.isEmpty()){
				for(Contract contract : contractInfo){
					// The currency suffix chosen here is reused for the contract amount and for
					// every plan and record total of this contract.
					if(contract.getSCurrency().getName().equals("人民币")){
						dan = "(元)";
					}else{
						dan = "("+contract.getSCurrency().getName()+")";
					}
					if(contract.getAmount()>=1000){
						amount = df1.format(contract.getAmount()); 
						contract.setAmountNum(amount +dan);
					}else{
						amount = df2.format(contract.getAmount());
					
						contract.setAmountNum(amount +dan);
					}
					// amount is reused for each plan below, so the contract's formatted amount is
					// saved here before the plan loop overwrites it.
					String contractAmount = amount;
					FinancialAffairsReport financialAffairsReport = new FinancialAffairsReport();
					// 循环计划
					contractPayPlans = new ArrayList<ContractPayPlan>();
					List<ContractPlanBean> contractPlanBeans = new ArrayList<ContractPlanBean>();
					// Loads this contract version's plans, earliest planned finish first; their
					// count becomes the report's plan count.
					contractPayPlans = commonDao.findObjectsByQuery("from ContractPayPlan p where p.id.contract.id.contractUid= ? " +
							"and p.id.contract.id.contractVersion= ? order by p.planFinishTime ", new Object[]{
							contract.getId().getContractUid(),contract.getId().getContractVersion()},0);
					for(ContractPayPlan contractPayPlan:contractPayPlans){
						ContractPlanBean contractPlanBean = new ContractPlanBean();
						List<ContractPayRecords>  records = null;
						Double confirm = (double) 0;
						Double unConfirm = (double) 0;
						if(contractPayPlan.getAmount()>=1000){
							amount = df1.format(contractPayPlan.getAmount()); 
							contractPayPlan.setAmountNum(amount+dan);
						}else{
							amount = df2.format(contractPayPlan.getAmount());
							contractPayPlan.setAmountNum(amount+dan);
						}
						//查找收款记录
						records = new ArrayList<ContractPayRecords>();
						// Records are matched by batch uid alone and split into confirmed and
						// unconfirmed totals. For example, confirmed 600 and 700 with unconfirmed
						// 50 give 1,300.00 and 50.00, each followed by the currency suffix.
						records = commonDao.findObjectsByQuery("from ContractPayRecords p where p.id.contractPayPlan.id.batchUid = ?  ", 
								contractPayPlan.getId().getBatchUid(), 0);
						for(ContractPayRecords payRecords:records){
							if(payRecords.isConfirmed()){
								confirm += payRecords.getAmount().doubleValue();
							}else{
								unConfirm += payRecords.getAmount().doubleValue();
							}
						}
						if(confirm >=1000){
							String confirm1 = df1.format(confirm);
							contractPlanBean.setConfirmMoneyNum(confirm1+dan);
						}else{
							String confirm2 = df2.format(confirm);
							contractPlanBean.setConfirmMoneyNum(confirm2+dan);
						}
						if(unConfirm >=1000){
							String unConfirm1 = df1.format(unConfirm);
							contractPlanBean.setNoConfirmNum(unConfirm1+dan);
						}else{
							String unConfirm2 = df2.format(unConfirm);
							contractPlanBean.setNoConfirmNum(unConfirm2+dan);
						}
						contractPlanBean.setName(contractPayPlan.getName());//计划名称
						// The state label depends only on the plan's verification flag, which
						// modifyPayPlanVer sets to true.
						contractPlanBean.setState(contractPayPlan.isVerificationed()? "已核销":"未核销");
						// At this point amount holds the plan's formatted amount from above, not
						// the contract's.
						contractPlanBean.setAmountNum(amount+dan);
						contractPlanBeans.add(contractPlanBean);
					}
					financialAffairsReport.setCount(contractPayPlans.size());//计划数量
					financialAffairsReport.setContractName(contract.getName());//合同名称
					financialAffairsReport.setContractAmountNum(contractAmount+dan);//金额
					financialAffairsReport.setContractNo(contract.getNo());//合同编号
					financialAffairsReport.setSMoneyCharacter(contract.getSMoneyCharacter().getName());
					financialAffairsReport.setBeans(contractPlanBeans);
					list.add(financialAffairsReport);
				}			
			}
		}catch(RuntimeException e) {
            throw new RuntimeException(e);
		}
		return list;
	}
	/**
	 * 构建合同树上的修饰信息
	 */
	private static String buildChangeTooltipHtml(Contract c, String cname) throws Exception{
		StringBuffer sb = new StringBuffer();
		// c is the previous version from findPreviousVersion. When present, the span's title lists
		// its name, number and amount, separated by carriage-return character references, and a
		// change icon follows the name.
		if(c != null){//变更后的合同
			sb.append("<span title='变更前一版本：&#xd;");
			sb.append("合同名称:"+escapeHtmlText(c.getName())+" &#xd;");
			sb.append("合同编号:"+(StringUtils.isNotBlank(c.getNo())?escapeHtmlText(c.getNo()):"")+" &#xd;");
			// Amounts of 100000000 or more are divided by 100000000 and get one unit suffix;
			// amounts of 10000 or more are divided by 10000 and get another. Smaller amounts print
			// as is, and a null amount prints nothing; for example, 150000 takes the middle
			// branch.
			String constractMoney = c.getAmount()!=null && c.getAmount()>=100000000?c.getAmount()/100000000+"亿":
					c.getAmount()!=null && c.getAmount()>=10000?c.getAmount()/10000+"万":
					c.getAmount()!=null?c.getAmount().toString():"";
			sb.append("合同金额:"+constractMoney+" &#xd;'>");
			sb.append(escapeHtmlText(cname)+"<img align='absbottom' src='images/business/contract/contract_change.gif'/></span>");
		}else{
			sb.append("<span title='原始合同'>"+escapeHtmlText(cname)+"</span>");
		}
		return sb.toString();
	}
	/**
	 * Escapes the five characters that could break the HTML text or the single-quoted title
	 * attribute. The ampersand is replaced first so the entities added afterwards are not escaped
	 * again. A null input yields the literal text null.
	 */
	private static String escapeHtmlText(String s){
		if(s == null){
			return "null";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	/**
	 * 查找当前合同的前一版本
	 */
	private Contract findPreviousVersion(Contract c) throws Exception{
		// A contract with no operator person is treated as an original and has no previous
		// version.
		if(c.getPersonByOperatorId() == null)
			return null;
		List<Contract> lstc = new ArrayList<Contract>();
		//列出所有当前变更之前的版本,之前的变更编号
		lstc = commonDao.findObjectsByQuery("from Contract c where c.id.contractUid=? "+
											"and c.id.contractVersion<> ? "+
											"and c.changeEffectiveDate is not null "+
											"and c.changeEffectiveDate <=? "+//变更生效
											"and c.changeDate < ? "+//变更创建
											"order by c.changeEffectiveDate desc",
											new Object[]{
												c.getId().getContractUid(), c.getId().getContractVersion(),
												c.getChangeEffectiveDate(), c.getChangeDate()
											}, 0);
		// The descending order on change effective date makes the first row the most recent
		// earlier change.
		if(lstc.size() >0){
			return lstc.get(0);
		}else{
			// Otherwise the predecessor is another version without an operator, the original; the
			// method returns null when none exists.
			lstc = commonDao.findObjectsByQuery("from Contract c where c.id.contractUid= ? "+
												"and c.id.contractVersion<> ? "+
												"and c.personByOperatorId.id is null",
												new Object[]{c.getId().getContractUid(), c.getId().getContractVersion()},0);
			if(lstc.size() > 0){
				return lstc.get(0);
			}else{
				return null;
			}
		}
	}
	//辅助方法:取合同状态对应的图标
	private String contractIconClass(Contract c) throws Exception{
		// Combines a status prefix with the role suffix: status 2 with role 1 gives
		// contract_do_icon_first. Any status other than 1, 2 or 3 yields an empty class.
		String cic = "";
		short sid = c.getSContractStatus().getId();
		short role = c.getSContractRole().getId();
		if(sid==3){//已停止
			cic = "contract_stop_icon_"+roleToIconSuffix(role);
		}else if(sid==2){//已执行
			cic = "contract_do_icon_"+roleToIconSuffix(role);
		}else if(sid==1){//待发布
			cic = "contract_unPublish_icon_"+roleToIconSuffix(role);
		}
		return cic;
	}
	private static String roleToIconSuffix(Short role) throws Exception{
		String iconSuffix = "";
		// Role 1 maps to first and role 2 to second; every other role value maps to third.
		if(role.shortValue()==1){//我方为甲方
			iconSuffix = "first";
		}else if(role.shortValue()==2){
			iconSuffix = "second";
		}else{
			iconSuffix = "third";
		}
		return iconSuffix;
	}
	/**
	 * 获取用户权限
	 * @param user
	 * @return
	 * @throws Exception
	 */
	private List<RContractAuth> findUserAuths(User user) throws Exception{
		// Keeps only rows whose person id equals the user's id and whose financial privilege is 2
		// or 3. Callers read each row's contract uid and privilege, and an empty list means the
		// user sees no contracts.
		List<RContractAuth> rAuths = new ArrayList<RContractAuth>();
		rAuths = commonDao.findObjectsByQuery("from RContractAuth r where r.person.id = ? " +
				"and (r.SFinancialPrivilege.id=2 or r.SFinancialPrivilege.id=3)", user.getId(), 0);
		return rAuths;
	}
}
