/*
 * Builds contract-monitoring data for a user: contract lists grouped under their contract types
 * with checkpoint and pay-plan rows, per-plan payment statistics, and a multi-contract report plus
 * JFreeChart datasets split into year, quarter, month, week or day buckets. The two list methods
 * and queryContracts limit contracts to undeleted ones where the user is the responsible person or
 * the creator, or whose uid appears in the user's RContractAuth grants. The list methods turn each
 * contract into a leaf ContractMonitorBeans in fillMonitorBeans and prepend one node per contract
 * type from buildTypeTree, so a leaf's parentId matches its type node's id. The report methods
 * take contracts from queryContracts and walk buckets from parseStartDate to parseEndDate. For
 * each bucket they call computePeriodAmounts and scale its eight sums to units of ten thousand
 * with toWanValue.
 */
package com.torleto.contractMonitor.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.ContractCheckPoint;
import com.torleto.contract.domain.ContractPayPlan;
import com.torleto.contract.domain.ContractPayRecords;
import com.torleto.contract.domain.ContractTarget;
import com.torleto.contract.domain.RContractAuth;
import com.torleto.contract.domain.RCurrencyParities;
import com.torleto.contract.domain.SContractType;
import com.torleto.contract.service.ContractService;
import com.torleto.contractMonitor.beans.ContPlanPayBeans;
import com.torleto.contractMonitor.beans.ContractMonitorBeans;
import com.torleto.contractMonitor.service.ContractMonitorService;
import com.torleto.dao.CommonDao;
import com.torleto.domain.User;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.Quarter;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.Week;
import org.jfree.data.time.Year;
import org.springframework.stereotype.Service;

@Service("contractMonitorService")
public class ContractMonitorServiceImpl implements ContractMonitorService{
	/**
	 * Every query in this class goes through this DAO: positional "?" queries use
	 * findObjectsByQuery and named-parameter queries use findObjectsByQueryNamedParam with a map.
	 */
	@Resource
	private CommonDao commonDao;
	/**
	 * Only getContractDataSet uses this, to read each contract's progress value.
	 */
	@Resource
	private ContractService contractService;
	/**
	 * Returns every contract type ordered by ord, using the same query as buildTypeTree, so type
	 * order matches the tree nodes.
	 */
	public JsonPage loadSContractType() throws Exception{
		String hql = "FROM SContractType s ORDER BY s.ord";
		JsonPage jp =new JsonPage();
		List<SContractType> list = commonDao.findObjectsByQuery(hql, null, 0);
		jp.setRoot(list);
		return jp;
	}
	/**
	 * Returns two checkpoints of one contract version, first the latest finished one and then the
	 * earliest unfinished one, both judged by beFinished in planTime order. With no checkpoints it
	 * returns an empty list.
	 */
	public List<ContractCheckPoint> contractCurrentNextPoint(String contractUid, String contractVersion) throws Exception {
		List<ContractCheckPoint> checkPointlist=new ArrayList<ContractCheckPoint>();
		ContractCheckPoint ccp=null;
		ContractCheckPoint ccp2=null;
		List<Object> checkPoints = commonDao.findObjectsByQuery("from ContractCheckPoint c where " +
				"c.id.contract.id.contractUid=? and c.id.contract.id.contractVersion=? order by c.planTime ASC", new Object[]{contractUid,contractVersion}, 0);
		if(checkPoints.size()>0){
			// Both start as empty placeholders with a null id. The null-id guards below keep only
			// the first match, and a placeholder stays in the result when nothing matches.
			ContractCheckPoint finishcheckPoint=new ContractCheckPoint();
			ContractCheckPoint finishcheckPoint2=new ContractCheckPoint();
			for(int i=0;i<checkPoints.size();i++){
				// Forward scan: the first checkpoint with beFinished 0 is the earliest unfinished
				// one.
				if(((ContractCheckPoint)checkPoints.get(i)).getBeFinished()==0&&finishcheckPoint2.getId()==null){
					finishcheckPoint2=(ContractCheckPoint)checkPoints.get(i);
				}
				// Backward scan by index size-i-1: the first match with beFinished 1 is the latest
				// finished one. For beFinished values [1,1,0,0] this picks index 1 here and index
				// 2 above.
				if(((ContractCheckPoint)checkPoints.get(checkPoints.size()-i-1)).getBeFinished()==1&&finishcheckPoint.getId()==null){
					finishcheckPoint=(ContractCheckPoint)checkPoints.get(checkPoints.size()-i-1);
				}
			}
			checkPointlist.add(finishcheckPoint);
			checkPointlist.add(finishcheckPoint2);
			return checkPointlist;
		}else{
			return checkPointlist;
		}
	}
	/**
	 * Returns the name of the pay plan with the earliest planFinishTime that is not yet
	 * verificationed, or null when every plan is verified or none exists.
	 */
	public String getCurrentPlanPay(String contractUid, String contractVersion) throws Exception {
		List<Object> planPay = commonDao.findObjectsByQuery("from ContractPayPlan c where c.id.contract.id.contractUid=?" +
				" and c.id.contract.id.contractVersion=? and c.verificationed is false order by c.planFinishTime asc", new Object[]{contractUid,contractVersion}, 0);
		if(planPay.size()>0){
			ContractPayPlan cpp=(ContractPayPlan)planPay.get(0);
			String name = cpp.getName();
			return name;
		}
		return null;
	}
	/**
	 * Builds one ContPlanPayBeans per pay plan of the contract version, in planFinishTime order.
	 * Each bean holds the plan amount, the sum of that plan's confirmed payment records, and the
	 * ratio of the two. With no plans it returns an empty list.
	 */
	public List<ContPlanPayBeans> contractMonitorPayStatistic(String contractUid, String contractVersion) throws Exception {
		List<ContPlanPayBeans> cppbs = new ArrayList<ContPlanPayBeans>();
		List<Object> planPays = commonDao.findObjectsByQuery("from ContractPayPlan c where c.id.contract.id.contractUid=?" +
				" and c.id.contract.id.contractVersion=? order by c.planFinishTime asc", new Object[]{contractUid,contractVersion}, 0);
		if(planPays.size()>0){
			for(int i=0;i<planPays.size();i++){
				ContPlanPayBeans cppb = new ContPlanPayBeans();
				Double realityMoney = 0.0;
				// Records are matched by the plan's batchUid alone, and only confirmed ones count
				// toward the actual amount.
				List<ContractPayRecords> paymentRecords = commonDao.findObjectsByQuery("from ContractPayRecords c where" +
						" c.id.contractPayPlan.id.batchUid = ? and c.confirmed is true", ((ContractPayPlan)planPays.get(i)).getId().getBatchUid(), 0);
				for (ContractPayRecords cpr :paymentRecords) {
					realityMoney +=cpr.getAmount();
				}
				// Both amounts are shown in units of ten thousand with the contract's currency
				// through formatMoneyWan.
				String planMoneyNum = formatMoneyWan(((ContractPayPlan)planPays.get(i)).getAmount(),((ContractPayPlan)planPays.get(i)).getId().getContract().getSCurrency().getName());
				String realityMoneyNum = formatMoneyWan(realityMoney,((ContractPayPlan)planPays.get(i)).getId().getContract().getSCurrency().getName());
				// The ratio is truncated, not rounded, to four decimals before percent formatting.
				// Actual 33333 of plan 100000 gives floor(3333.3)=3333, then 0.3333 and "33.33%".
				// A plan amount of 0 yields a non-finite double ratio instead of an exception.
				Double rates = Math.floor(realityMoney/((ContractPayPlan)planPays.get(i)).getAmount()*10000);
				DecimalFormat   df   =new   DecimalFormat("#0.00%");
				String rate=df.format(rates/10000);
				cppb.setPlanName(((ContractPayPlan)planPays.get(i)).getName());
				cppb.setPlanMoneyNum(planMoneyNum);
				cppb.setRealityMoneyNum(realityMoneyNum);
				cppb.setRealityMoney(realityMoney);
				cppb.setRate(rate);
				cppbs.add(cppb);
			}
			return cppbs;
		}
		return cppbs;
	}
	
	/**
	 * Filtered contract list: buildContractQuery writes both the HQL and its named parameters. The
	 * rows returned are the type nodes followed by one leaf per matching contract.
	 */
	public JsonPage selectMonitorContractList(Contract contract,String stypeIds,String chargePersonIds,String roleIds,
			String statusIds,String terminationTypeIds,User user)
  			throws Exception {
		   List<ContractMonitorBeans> cmbs=new ArrayList<ContractMonitorBeans>();
		   Map<String,Object> map = new HashMap<String,Object>();
		   // map is filled as a side effect and must hold a binding for every named parameter that
		   // appears in the returned HQL.
		   String hql = this.buildContractQuery(contract,stypeIds,chargePersonIds,roleIds,statusIds,terminationTypeIds,map,user);
		   List<Contract> clist = commonDao.findObjectsByQueryNamedParam(hql, map, 0);
		   this.fillMonitorBeans(clist, cmbs);
		   List<ContractMonitorBeans> blist = new ArrayList<ContractMonitorBeans>();
		   blist = this.buildTypeTree(clist);
		   // Type nodes go in front so that a client building the tree meets each parent before
		   // its children.
		   cmbs.addAll(0,blist);
		   JsonPage jsonPage = new JsonPage();
		   jsonPage.setRoot(cmbs);
		   return jsonPage;
	}
	/**
	 * Default contract list for the user, limited to the given comma-separated status ids and
	 * optionally to one contract role.
	 */
	public JsonPage loadMonitorContractList(Contract contract, User user,String statusIds) throws Exception {
		List<ContractMonitorBeans> alist = new ArrayList<ContractMonitorBeans>();
		Map<String,Object> map = new HashMap<String,Object>();
		List<RContractAuth> listauth = new ArrayList<RContractAuth>();
		listauth = this.loadContractAuths(user);
		String authVoucher = null;
		String temp = "";
		// The uid IN clause and its binding are added together, so the query names :uid only when
		// the user has at least one grant.
		if(listauth.size()>0){
			String uids[] = new String[listauth.size()];
			for(int i=0;i<listauth.size();i++){
				uids[i] = listauth.get(i).getId().getContract().getId().getContractUid();
			}
			temp = " or c.id.contractUid in(:uid)";
			map.put("uid", uids);
		}
		String hql ="from Contract c where (c.personByPersonId.id=:person or c.creatorId.id=:creator"+temp+") and c.deleted=false and c.SContractStatus.id in(:statusIds) ";
		// A blank statusIds falls back to status id 2 alone.
		if(BlankUtil.isBlank(statusIds)){
			map.put("statusIds", new Short[] {(short)2});
		}else{
			// Ids must be comma-separated integers with no spaces. Any other text makes
			// Short.parseShort throw NumberFormatException.
			map.put("statusIds", parseShortArray(statusIds));
		}
		map.put("person", user.getId());
		map.put("creator", user.getId());
		// When contract is not null, its SContractRole must be set as well. A role id of 0 means
		// no role filter.
		if(contract!=null&&contract.getSContractRole().getId().shortValue()!=0){
			hql +=" and c.SContractRole.id=:roleid";
			map.put("roleid", contract.getSContractRole().getId());
		}
		List<Contract> clist = commonDao.findObjectsByQueryNamedParam(hql, map, 0);
		this.fillMonitorBeans(clist, alist);
		List<ContractMonitorBeans> blist = new ArrayList<ContractMonitorBeans>();
		blist = buildTypeTree(clist);
		alist.addAll(0,blist);
		JsonPage jsonPage = new JsonPage();
		jsonPage.setRoot(alist);
		return jsonPage;
	}
	
	/**
	 * 分割字段
	 * @param str
	 * @return
	 * @throws Exception
	 */
	private static Short[] parseShortArray(String str) throws Exception{
		// Returns null for blank input. "2,3," gives [2,3] because String.split drops trailing
		// empty strings, while "2,,3" throws on the empty middle part.
		Short[] ids = null;
		if(!BlankUtil.isBlank(str)){
			String idArr[] = str.split(",");
			ids = new Short[idArr.length];
			for(int i=0;i<idArr.length;i++){
				ids[i] = Short.parseShort(idArr[i]);
			}
		}
		return ids;
	}
	
	/**
	 * Loads every RContractAuth row whose person id is the user's id. Their contract uids widen
	 * the access clause in each contract query.
	 */
	private List<RContractAuth> loadContractAuths(User user) throws Exception {
		List<RContractAuth> listauth = new ArrayList<RContractAuth>();
		listauth = commonDao.findObjectsByQuery("from RContractAuth r where r.person.id = ?", user.getId(), 0);
		return listauth;
	}
	/**
	 * Appends one leaf bean per contract to alist, keeping the order of clist.
	 */
	private void fillMonitorBeans(List<Contract> clist,List<ContractMonitorBeans> alist)throws Exception{
		for(Contract c:clist){
			ContractMonitorBeans cmb = new ContractMonitorBeans();
			cmb.setContractNo(c.getNo());
			cmb.setContractUid(c.getId().getContractUid());
			cmb.setContractVersion(c.getId().getContractVersion());
			cmb.setEndDate(c.getExpirationDate());
			cmb.setStartDate(c.getEffectiveDate());
			cmb.setVisaDate(c.getVisaDate());
			cmb.setPersonId(c.getPersonByPersonId().getId());
			cmb.setPersonName(c.getPersonByPersonId().getName());
			cmb.setTypeName(c.getSContractType().getName());
			cmb.setTypeId(c.getSContractType().getId());
			cmb.setStatusId(c.getSContractStatus().getId());
			cmb.setStatusName(c.getSContractStatus().getName());
			cmb.setComm(c.getComm());
			// buildContractName runs one or two more queries per contract.
			cmb.setName(this.buildContractName(c));
			cmb.setRoleId(c.getSContractRole().getId());
			cmb.setRole(c.getSContractRole().getName());
			// Unit and project may be absent. Person, type, status, role, secret level and
			// customer/provider are dereferenced without checks, so each contract must have them.
			if(c.getUnit()!=null){
				cmb.setUnitName(c.getUnit().getName());
			}
			if(c.getProject()!=null){
				cmb.setProjectName(c.getProject().getName());
			}
			cmb.setSecretName(c.getSResourceSecret().getName());
			cmb.setCustProvName(c.getCustomerProvider().getName());
			cmb.setLeaf(true);
			// The id joins uid and version with "_", for example "abc_2", so each version of a
			// contract is its own tree row.
			cmb.setId(c.getId().getContractUid()+"_"+c.getId().getContractVersion());
			// Two further queries per contract fill the checkpoint and pay-plan row arrays.
			cmb.setCheckPoint(this.loadCheckPointRows(c));
			cmb.setFinancialPlan(this.loadPayPlanRows(c));
			// "-" plus the type id equals the id that buildTypeTree gives that type's node.
			cmb.setParentId("-"+c.getSContractType().getId().toString());
			alist.add(cmb);
			}
	}
	
	/**
	 * Adds a suffix to the contract name. A version without an operator is marked as the original
	 * contract. Otherwise it counts the other versions of the same uid whose change took effect no
	 * later than this one's and whose changeDate is earlier.
	 */
	private String buildContractName(Contract c)throws Exception{
		String name=null;
		if (c.getPersonByOperatorId()==null) {
			name=c.getName()+"(原始合同"+")";;
				return name;
		}
					List<Contract> contracts = commonDao.findObjectsByQuery("from Contract c " +
							"where c.id.contractUid=? and c.id.contractVersion<> ? and c.changeEffectiveDate is not null and c.changeEffectiveDate <=? and c.changeDate < ? order by c.changeEffectiveDate desc", 
							new Object[]{c.getId().getContractUid(),c.getId().getContractVersion(),c.getChangeEffectiveDate(),c.getChangeDate()}, 0);
					if(contracts.size()>0){
						// With n such earlier changed versions this version is change n+1; two
						// earlier changes give "(变更3)".
						name=c.getName()+"(变更"+(contracts.size()+1)+")";
						
					}else{
						// With no earlier change, another version without an operator means this
						// is the first change. If there is none, the version is still named as the
						// original.
						List<Contract> clist = commonDao.findObjectsByQuery("from Contract c " +
								"where c.id.contractUid= ? and c.id.contractVersion<> ? and c.personByOperatorId.id is null", new Object[]{c.getId().getContractUid(),c.getId().getContractVersion()}, 0);
						if(clist.size()>0){
							name=c.getName()+"(变更1)";
						}else{
							name=c.getName()+"(原始合同"+")";
						}
					}
		
		return name;
	}
	/**
	 * Returns one root node per contract type in ord order, including types with no contract in
	 * clist, and those stay leaves.
	 */
	private List<ContractMonitorBeans> buildTypeTree(List<Contract> clist){
		//所有合同类型
		 List<SContractType> slist= commonDao.findObjectsByQuery("FROM SContractType s ORDER BY s.ord", null, 0);
		 List<ContractMonitorBeans> blist = new ArrayList<ContractMonitorBeans>();;
		 for(SContractType s:slist){
			 ContractMonitorBeans beans = new ContractMonitorBeans();
			 beans.setId("-"+s.getId().toString());
			 beans.setLeaf(true);
			 for(Contract c:clist){
				 // The scan clears leaf and stops at the first contract whose type id passes the
				 // == test against this type's id.
				 if(c.getSContractType().getId()==s.getId()){
					 beans.setLeaf(false);
					 break;
				 }
			 }
			 beans.setName(s.getName());
			 // A null parentId marks the node as a root.
			 beans.setParentId(null);
			 blist.add(beans);
		 }
		return blist;
	}
	
	/**
	 * 构建合同查询语句
	 * @param contract
	 * @param stypeIds
	 * @param chargePersonIds
	 * @param roleIds
	 * @param statusIds
	 * @param terminationTypeIds
	 * @param map
	 * @param user
	 * @return
	 * @throws Exception
	 */
	private String buildContractQuery(Contract contract,String stypeIds,String chargePersonIds,String roleIds,
			String statusIds,String terminationTypeIds,Map<String,Object> map,User user)throws Exception{
		   // Each appended clause starts with a space so that clauses never run together. The base
		   // clause excludes deleted contracts.
		   StringBuffer hql = new StringBuffer();
		   hql.append("from Contract c where c.deleted=false ");
		   List<RContractAuth> listauth = new ArrayList<RContractAuth>();
			listauth = this.loadContractAuths(user);
			String authVoucher = null;
			String temp = "";
			// The same grant-based access clause as loadMonitorContractList: :uid is referenced
			// only when the uid binding is put in the map.
			if(listauth.size()>0){
				String uids[] = new String[listauth.size()];
				for(int i=0;i<listauth.size();i++){
					uids[i] = listauth.get(i).getId().getContract().getId().getContractUid();
				}
				temp = " or c.id.contractUid in(:uid)";
				map.put("uid", uids);
			}
		   hql.append(" and (c.personByPersonId.id=:person or c.creatorId.id=:creator"+temp+")");
		   map.put("person", user.getId());
		   map.put("creator",user.getId());
		   // contract must not be null. Visa, effective and stop dates, amount and currency filter
		   // by exact equality when set.
		   if(contract.getVisaDate()!=null){
			   hql.append("  and c.visaDate=:visaDate ");
	            map.put("visaDate", contract.getVisaDate());
		   }
		    if(contract.getEffectiveDate()!=null){
		    	hql.append("  and c.effectiveDate=:effectiveDate ");
	            map.put("effectiveDate", contract.getEffectiveDate());
		   }
		  if(contract.getStopDate()!=null){
			  hql.append("  and c.stopDate=:stopDate ");
	           map.put("stopDate", contract.getStopDate());
		   }
		  // amountNum must parse as a double, or Double.parseDouble throws NumberFormatException.
		  if(!StringUtils.isBlank(contract.getAmountNum())){
			  hql.append("  and c.amount =:amount");
			  map.put("amount",Double.parseDouble(contract.getAmountNum()));
		  }
	       // contract.getSCurrency() must be non-null even when no currency filter is wanted; only
	       // its id may be null.
	       if(contract.getSCurrency().getId()!=null){
				hql.append("  and c.SCurrency.id=:scurrency_id ");
				map.put("scurrency_id", contract.getSCurrency().getId());
			}
	       //查询责任人
		   if (!StringUtils.isBlank(chargePersonIds)) {
			hql.append(" and c.personByPersonId.id in (:chargePersonId)");
			// Responsible-person ids are parsed as Integer and the role, status, termination and
			// type ids as Short. Each array type has to match the mapped id type for the IN
			// binding.
			String[] chargePerson= chargePersonIds.split(",");
			Integer[] sts = new Integer[chargePerson.length];
			for (int i = 0; i < chargePerson.length; i++) {
				sts[i] = Integer.parseInt(chargePerson[i]);
			}
			map.put("chargePersonId", sts);
		   }
		   //查询合同角色
		   if (!StringUtils.isBlank(roleIds)) {
				hql.append(" and c.SContractRole.id in (:contractRoleId)");
				String[] contractRoleId= roleIds.split(",");
				Short[] sts = new Short[contractRoleId.length];
				for (int i = 0; i < contractRoleId.length; i++) {
					sts[i] = Short.parseShort(contractRoleId[i]);
				}
				map.put("contractRoleId", sts);
			}
		   if (!StringUtils.isBlank(statusIds)) {
				hql.append(" and c.SContractStatus.id in (:contractStatusId)");
				String[] contractStatusId= statusIds.split(",");
				Short[] sts = new Short[contractStatusId.length];
				for (int i = 0; i < contractStatusId.length; i++) {
					sts[i] = Short.parseShort(contractStatusId[i]);
				}
				map.put("contractStatusId", sts);
			}
		   if (!StringUtils.isBlank(terminationTypeIds)) {
				hql.append(" and c.STerminationType.id in (:contractTerminationTypeId)");
				String[] contractTerminationTypeId= terminationTypeIds.split(",");
				Short[] sts = new Short[contractTerminationTypeId.length];
				for (int i = 0; i < contractTerminationTypeId.length; i++) {
					sts[i] = Short.parseShort(contractTerminationTypeId[i]);
				}
				map.put("contractTerminationTypeId", sts);
			}
		   if(!StringUtils.isBlank(contract.getName())){
			   // Name and number are matched as substrings by wrapping the input in "%".
			   hql.append(" and c.name like :conName");
			   map.put("conName", "%"+contract.getName()+"%");
		   }
		   if(!StringUtils.isBlank(contract.getNo())){
			   hql.append(" and c.no like :conNo");
			   map.put("conNo", "%"+contract.getNo()+"%");
		   }
		   if (!StringUtils.isBlank(stypeIds)) {
				hql.append(" and c.SContractType.id in (:typeId)");
				String[] typeIdStr= stypeIds.split(",");
				Short[] typeIdArr = new Short[typeIdStr.length];
				for (int i = 0; i < typeIdStr.length; i++) {
					typeIdArr[i] = Short.parseShort(typeIdStr[i]);
				}
				map.put("typeId", typeIdArr);
			}
		   return hql.toString();
	}
		
	
	/**
	 * Returns one String[8] per checkpoint in planTime order: name, plan time, finish time, status
	 * id, status name, check content, result note and beFinished. It returns null only if the DAO
	 * returns null.
	 */
	private String[][] loadCheckPointRows(Contract c)throws Exception{
		String[][] checkPointsArray = null;
		List<ContractCheckPoint> checkPoints = commonDao.findObjectsByQuery("FROM ContractCheckPoint c where c.id.contract.id.contractUid=? and c.id.contract.id.contractVersion= ? order by c.planTime ASC", new Object[]{c.getId().getContractUid(),c.getId().getContractVersion()}, 0);
		if(checkPoints!=null){
			checkPointsArray=new String[checkPoints.size()][];
			for(int i=0;i<checkPoints.size();i++){
				checkPointsArray[i]=new String[8];
				checkPointsArray[i][0] = checkPoints.get(i).getName();
				checkPointsArray[i][1] = DateUtil.format(checkPoints.get(i).getPlanTime());
				checkPointsArray[i][2] = DateUtil.format(checkPoints.get(i).getFinishTime());
				checkPointsArray[i][3] = checkPoints.get(i).getSCheckpiontStatus().getId().toString();
				checkPointsArray[i][4] = checkPoints.get(i).getSCheckpiontStatus().getName();
				checkPointsArray[i][5] = checkPoints.get(i).getCheckContent();
				checkPointsArray[i][6] = checkPoints.get(i).getResultNote();
				checkPointsArray[i][7] = Short.toString(checkPoints.get(i).getBeFinished());
			}
			return checkPointsArray;
		}else{
			return checkPointsArray;
		}
	}
	/**
	 * 格式化数字并加上单位
	 * @param source
	 * @param cname
	 * @return
	 */
	private static String formatMoneyWan(Double source,String cname){
		// The currency named 人民币 is shown with the unit 元, and any other currency by its own name.
		// Null source or cname throws NullPointerException.
		String currency = cname.equals("人民币")?"元":cname;
		source = source/10000;
		// Double.toString gives the shortest decimal form, so rounding works on that text.
		// 1234567.89 becomes 123.456789, then "123.4568万(元)".
		BigDecimal b = new BigDecimal(Double.toString(source));
		b = b.setScale(4, RoundingMode.HALF_UP);	
		return b.toString()+"万"+"("+currency+")";
	}
	
	/**
	 * 加载页面所需要的数据
	 * @param c
	 * @return
	 */
	private String[][] loadPayPlanRows(Contract c){
		// Returns one String[4] per pay plan in planFinishTime order: name, display amount,
		// planned finish time and verificationed as "true" or "false".
		String[][] paymentRecordsArray = null;
		List<ContractPayPlan> planPay = commonDao.findObjectsByQuery("from ContractPayPlan c where c.id.contract.id.contractUid=? and c.id.contract.id.contractVersion=? order by c.planFinishTime ASC", new Object[]{c.getId().getContractUid(),c.getId().getContractVersion()}, 0);
		if(planPay!=null){
			paymentRecordsArray=new String[planPay.size()][];
			for(int i=0;i<planPay.size();i++){
				paymentRecordsArray[i]=new String[4];
				paymentRecordsArray[i][0] = planPay.get(i).getName();
				Double amount = planPay.get(i).getAmount();
				String ps = null;
				// Amounts are scaled without rounding or currency: 250000000 gives "2.5亿", 15000
				// gives "1.5万", and 9999 stays "9999.0".
				if(amount>=100000000){
					ps=amount/100000000+"亿";
				}else if(amount>=10000){
					ps=amount/10000+"万";
				}else{
					ps=amount.toString();
				}
				paymentRecordsArray[i][1] = ps;
				paymentRecordsArray[i][2] = DateUtil.format(planPay.get(i).getPlanFinishTime());
				paymentRecordsArray[i][3] = Boolean.toString(planPay.get(i).isVerificationed());
			}
			return paymentRecordsArray;
		}else{
			return paymentRecordsArray;
		}
	}
	/**
	 * Loads one contract version and overwrites its amountNum with the formatMoneyWan text, so
	 * callers see the amount in units of ten thousand.
	 */
	public Contract loadContInfo(String contractUid, String contractVersion) throws Exception {
		Contract c = (Contract)commonDao.uniqueResultHQL("from Contract c where c.id.contractUid = ? and c.id.contractVersion = ?", contractUid,contractVersion);
		//单位转换。金额除10000，单位转换为‘万’
		c.setAmountNum(formatMoneyWan(c.getAmount(),c.getSCurrency().getName()));
		return c;
	}
	
	public JsonPage listContCheckPoint(String contractUid, String contractVersion)
			throws Exception {
		// Returns this version's checkpoints as a JsonPage in planTime order, using the same
		// filter as the other checkpoint queries.
		JsonPage page = commonDao.getPageByHql("from ContractCheckPoint c where c.id.contract.id.contractUid=? and c.id.contract.id.contractVersion=? ORDER BY c.planTime ASC", 
				new Object[]{contractUid,contractVersion},0,0);
		return page;
	}
	
	
	/**
	 * 多合同执行情况
	 */
	public Object[] openMultiContractReport(String typeIds,String roleIds,String statusIds,String startTime,String endTime,User user,Short periodType)throws Exception{
		// Returns {dateRange text, contracts, rows, details, notices, time label}. rows has one
		// entry per bucket for the chart and table, and details has one entry per contract.
		List<Object[]> rows = new ArrayList<Object[]>();//图数据
		List<Object[]> details = new ArrayList<Object[]>();//详细数据
		List<String> timeQuantums = new ArrayList<String>();
		String dateRange = "";
		int cpCount =0;
		StringBuffer dateStr = new StringBuffer();
		// startTime and endTime are epoch milliseconds as text. A missing side prints "-", and
		// when both are blank dateRange stays empty.
		if(!BlankUtil.isBlank(startTime)||!BlankUtil.isBlank(endTime)){
			dateStr.append("时间从：");
			if(!BlankUtil.isBlank(startTime)){
				dateStr.append(new Date(Long.parseLong(startTime)));
			}else{
				dateStr.append("-");
			}
			dateStr.append(" 到 ");
			if(!BlankUtil.isBlank(endTime)){
				dateStr.append(new Date(Long.parseLong(endTime)));
			}else{
				dateStr.append("-");
			}
		}
		dateRange = dateStr.toString();
		List<Contract> contracts = queryContracts(typeIds, roleIds, statusIds, startTime, endTime, user);
		
		for(Contract contract:contracts){
			String contractUid = contract.getId().getContractUid();
			String contractVer = contract.getId().getContractVersion();
			// Overwrites the name on the loaded entity itself, so the returned contracts carry the
			// suffixed names.
			contract.setName(this.buildContractName(contract));
			String hql = "FROM ContractTarget ct WHERE ct.id.contract.id.contractUid=? AND ct.id.contract.id.contractVersion=?";//查询合同目标
			String hql1 = "FROM ContractCheckPoint cp WHERE cp.id.contract.id.contractUid=? AND cp.id.contract.id.contractVersion=? order by cp.planTime ASC";//	查询合同开工节点
			String hql2 = "FROM ContractPayPlan cp WHERE cp.id.contract.id.contractUid=? AND cp.id.contract.id.contractVersion=? order by cp.planFinishTime ASC";//查询合同付款计划
			//查询合同依附文件
			String hql3 = "FROM RContractFile cf where cf.id.contract.id.contractUid=? and cf.id.contract.id.contractVersion=?";
			// With the parameters passed below, this selects unfinished checkpoints (beFinished 0)
			// of contracts whose status id is 2.
			String hql4 = "FROM ContractCheckPoint ccp WHERE ccp.id.contract.id.contractUid=? AND ccp.id.contract.id.contractVersion=? AND ccp.id.contract.SContractStatus.id=? AND ccp.beFinished=? order by ccp.planTime ASC";//查询合同开工节点(又名进度参考)

			List<ContractTarget> targets = commonDao.findObjectsByQuery(hql, new Object[]{contractUid,contractVer}, 0);
			ContractTarget ct = new ContractTarget();
			Double sum = 0d;
			String well = null;
			// Unit text for price labels: 元 for the currency named 人民币, otherwise the currency
			// name.
			if(contract.getSCurrency().getName().equals("人民币")){
				well = "元";
			}else{
				well = contract.getSCurrency().getName();
			}
			for (int i = 0; i < targets.size(); i++) {
				ct = targets.get(i);
				if(ct.getPrice()!=null){
					// Only prices above 10000 are scaled. Exactly 10000 takes the else branch and
					// shows "10000.0(元)", and a null price becomes "未标价".
					if(ct.getPrice() >10000){
						Double newprice = ct.getPrice()/10000;
						BigDecimal bb = new BigDecimal(newprice.doubleValue());
						String nprice= bb.setScale(4, BigDecimal.ROUND_HALF_UP).toString();
						ct.setPriceNum(nprice+"万"+"("+well+")");
					}else{
						ct.setPriceNum(ct.getPrice()+"("+well+")");
					}
				}else{
					ct.setPriceNum("未标价");
				}
			}
			List<ContractCheckPoint> checkPoints = commonDao.findObjectsByQuery(hql1, new Object[]{contractUid,contractVer}, 0);
			List<ContractCheckPoint> checkPoints2 = commonDao.findObjectsByQuery(hql4, new Object[]{contractUid,contractVer,(short)2,(short)0}, 0);
			//合同金额
			double amount = contract.getAmount();
			// Unlike formatMoneyWan, this amountNum has no unit suffix and rounds the exact binary
			// value of the quotient to four places.
			BigDecimal b = new BigDecimal(amount/10000);
			contract.setAmountNum(b.setScale(4, BigDecimal.ROUND_HALF_UP).toString());
			
			//查询逾期的进度参考
			List<ContractCheckPoint> overdueCheckPoints = new ArrayList<ContractCheckPoint>();
			ContractCheckPoint ccp = null;
			// A checkpoint counts as overdue when its planTime is before the current moment.
			// cpCount totals these over all contracts, so contracts with 3 and 1 overdue give
			// notices 4.
			for (int i = 0; i <checkPoints2.size(); i++) {
				java.util.Date now=new java.util.Date();
				ccp=checkPoints2.get(i);
				if(ccp.getPlanTime().before(now)){
					overdueCheckPoints.add(ccp);
					cpCount+=1;
				}
			}
			
			//转换合同付款计划
			ContractPayPlan planPay = new ContractPayPlan();
			List<ContractPayPlan> payPlans = commonDao.findObjectsByQuery(hql2, new Object[]{contractUid,contractVer}, 0);
			// Each plan's amountNum is set on the entity in units of ten thousand, four decimals,
			// half up.
			for (int i = 0; i < payPlans.size(); i++) {//修改金额单位为万元
				planPay =payPlans.get(i);
					Double nPayAmount = planPay.getAmount()/10000;
					BigDecimal st = new BigDecimal(nPayAmount);
					planPay.setAmountNum(st.setScale(4, BigDecimal.ROUND_HALF_UP).toString());
			}
			//查询确认付款金额
			String hql5 = "FROM ContractPayRecords cr WHERE cr.id.contractPayPlan.id.contract.id.contractUid=? AND cr.id.contractPayPlan.id.contract.id.contractVersion=? AND cr.confirmed=? order by cr.payTime ASC";
			List<ContractPayRecords> records = commonDao.findObjectsByQuery(hql5, new Object[]{contractUid,contractVer,true},0);//确认付款金额
			List<ContractPayRecords> noRecords = null;
			Double confirm = 0.0;
			Double unconfirm =0.0;
			for(ContractPayRecords cp:records){
				confirm += cp.getAmount();
			}
			String confirm2 = null;
			// A total of exactly zero is written as "0" rather than "0.0000".
			if(confirm!=0){
				Double confirm1 = confirm/10000;
				BigDecimal cc = new BigDecimal(confirm1);
				confirm2 = cc.setScale(4, BigDecimal.ROUND_HALF_UP).toString();
			}else{
				confirm2 = "0";
			}
			 noRecords =commonDao.findObjectsByQuery(hql5, new Object[]{contractUid,contractVer,false},0);
			for(ContractPayRecords cr:noRecords){
				unconfirm +=cr.getAmount();
			}
			String unconfirm2 = null;
			if(unconfirm !=0){
				Double unconfirm1 = unconfirm/10000;
				BigDecimal cc1 = new BigDecimal(unconfirm1);
				unconfirm2 = cc1.setScale(4, BigDecimal.ROUND_HALF_UP).toString();
			}else{
				unconfirm2="0";
			}
			List<Object> contractFiles = commonDao.findObjectsByQuery(hql3, new Object[]{contractUid,contractVer}, 0);//合同依附文件
			// Readers index this array by position, so the order of its eight entries must stay
			// fixed.
			details.add(new Object[]{
						contract,//合同
						targets,//合同目标
						payPlans,//合同付款计划
						checkPoints, //开工节点
						contractFiles,//合同依附文件
						confirm2,//已确认付款金额
						unconfirm2,//尚未确认的金额
						overdueCheckPoints,//逾期的进度参考
			});
		
		}
		//逾期提醒总数
		int notices =0 +cpCount;
		//统计类（图。表）
		Double planPayin = 0.0;
		Double realityPayin = 0.0;
		Double periodPlanPayin = 0.0;
		Double periodRealityPayin = 0.0;
		Double periodPlanPayout = 0.0;
		Double periodRealityPayout = 0.0;
		Double payoutPlan = 0.0;
		Double realityPayout = 0.0;
		// With no matching contract, rows stays empty and no bucket is computed.
		int size = contracts.size();
		if(size>0){
			java.util.Date dateLeft = null;java.util.Date dateRight = null;java.util.Date dateRight2 = null;
			// Blank bounds default to one year before and one year after the current moment.
			dateLeft = this.parseStartDate(startTime);
			dateRight2 = this.parseEndDate(endTime);
			dateRight = new java.util.Date();
			// The first bucket ends at the end of the year, quarter, week, day or month that holds
			// dateLeft. Any periodType value other than 0, 1, 3 or 4, including 2, takes the month
			// branch.
			if(periodType.shortValue()==0){//年
				dateRight.setTime(DateUtil.parse(DateUtil.format(dateLeft,"yyyy-12-31")).getTime());
			}else if(periodType.shortValue()==1){//季
				dateRight.setTime(DateUtil.getSeasonEnd(dateLeft).getTime());
			}else if(periodType.shortValue()==3){//周
				dateRight = DateUtil.getWeekEnd(dateLeft);
			}else if(periodType.shortValue()==4){//日
				dateRight.setTime(DateUtil.parse(DateUtil.format(dateLeft,"yyyy-MM-dd 23:59:59"),"yyyy-MM-dd HH:mm:ss").getTime());
			}else{//月
				dateRight.setTime(DateUtil.getLastDay(dateLeft).getTime());
			}
			// Buckets run while their start is on or before the end bound. The last bucket keeps
			// its full period end, apart from week mode, where computePeriodAmounts clamps it.
			while(dateLeft.before(dateRight2)||dateLeft.equals(dateRight2)){
				Double[] s = computePeriodAmounts(periodType, contracts, dateLeft, dateRight,dateRight2);
				// s is positional: s[0] and s[1] are the bucket's actual role-1 and other-role
				// sums, s[2] and s[3] are leval and oleval, s[4] and s[5] are the bucket's planned
				// sums, and s[6] and s[7] are hall and periodHall. The local names here do not
				// follow that meaning.
				periodRealityPayin=s[0];
				periodPlanPayin = s[1];
				planPayin =s[2];
				realityPayin = s[3];
				realityPayout =s[4];
				payoutPlan=s[5];
				periodRealityPayout =s[6];
				periodPlanPayout =s[7];
				double ppyv = toWanValue(realityPayout);
				double rpyv = toWanValue(payoutPlan);
				double cpyv = toWanValue(periodRealityPayin);
				double rpv = toWanValue(periodPlanPayin);
				double planPayinv = toWanValue(planPayin);
				double realityPayinv = toWanValue(realityPayin);
				double periodPlanPayoutv = toWanValue(periodPlanPayout);
				double periodRealityPayoutv = toWanValue(periodRealityPayout);
				// The label is taken before the bounds move on. The next bucket starts the day
				// after dateRight, and the same Date object is reset in place as its end.
				if(periodType.shortValue()==0){//年
					timeQuantums.add(DateUtil.format(dateLeft,"yyyy"));
					dateLeft=DateUtil.addDate(dateRight, 1);
					dateRight.setTime(DateUtil.parse(DateUtil.format(dateLeft,"yyyy-12-31")).getTime());
				}else if(periodType.shortValue()==1){//季
					timeQuantums.add(DateUtil.getSeasonName(dateLeft));
					dateLeft =DateUtil.addDate(dateRight, 1);
					dateRight.setTime(DateUtil.getSeasonEnd(dateLeft).getTime());
				}else if(periodType.shortValue()==3){//周
					// Week buckets are labelled by their end date, which is the clamped one for
					// the final week.
					timeQuantums.add(DateUtil.format(dateRight,"yyyy-MM-dd"));
					dateLeft = DateUtil.addDate(dateRight, 1);
					dateRight = DateUtil.getWeekEnd(dateLeft);
				}else if(periodType.shortValue()==4){//日
					timeQuantums.add(DateUtil.format(dateLeft,"yyyy-MM-dd"));
					// Day mode steps dateLeft itself by one day and sets the end to 23:59:59 of
					// that day.
					dateLeft = DateUtil.addDate(dateLeft, 1);
					dateRight.setTime(DateUtil.parse(DateUtil.format(dateLeft,"yyyy-MM-dd 23:59:59"),"yyyy-MM-dd HH:mm:ss").getTime());
				}else{//月
					timeQuantums.add(DateUtil.format(dateLeft,"yyyy-MM"));
					dateLeft =DateUtil.addDate(dateRight, 1);
					dateRight.setTime(DateUtil.getLastDay(dateLeft).getTime());
				}
				// Each row holds, in units of ten thousand, planned role-1, actual role-1, planned
				// other-role and actual other-role sums, then leval, oleval, periodHall and hall,
				// then the bucket label.
				rows.add(new Object[]{
						ppyv,
						cpyv,
						rpyv,
						rpv,
						planPayinv,
						realityPayinv,
						periodPlanPayoutv,
						periodRealityPayoutv,
						timeQuantums.get(timeQuantums.size()-1)
				});
			}
		}
		String time = "";
		// Week (3) and any value outside 0 to 4 leave the label empty.
		if(periodType.shortValue()==0){
				time = "(年)";
		}else if(periodType.shortValue()==1){
			time = "(季度)";
		}else if(periodType.shortValue()==2){
			time = "(月)";
		}else if(periodType.shortValue()==4){
			time = "(日)";
		}
		return new Object[]{dateRange,contracts,rows,details,notices,time,};
		}
	
	/**
	 * Divides by 10000 and rounds half up to four decimals: 123456789 gives 12345.6789, and 0.4
	 * gives 0.0.
	 */
	private static Double toWanValue(double value){
		Double newvalue=0.0;
		Double newvalue1 = value/10000;
		BigDecimal bp=new BigDecimal(newvalue1.doubleValue());
		newvalue=bp.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
		return newvalue;
	}
	/**
	 * 根据条件查询符合条件的合同
	 * @param stypeIds
	 * @param roleIds
	 * @param statusIds
	 * @param startTime
	 * @param endTime
	 * @param user
	 * @return
	 * @throws Exception
	 */
	private List<Contract> queryContracts(String stypeIds,String roleIds,String statusIds,String startTime,String endTime,User user)
	throws Exception{
		// Returns contracts visible to the user through the same person, creator and grant clause.
		// Optional status, role and type filters come from comma-separated ids, and results are
		// ordered by effective date.
		Map<String, Object> map = new HashMap<String, Object>();
		List<RContractAuth> listauth = new ArrayList<RContractAuth>();
		listauth = this.loadContractAuths(user);
		String temp="";
		if(listauth.size()>0){
			String uids[] = new String[listauth.size()];
			for(int i=0;i<listauth.size();i++){
				uids[i] = listauth.get(i).getId().getContract().getId().getContractUid();
			}
			temp = " or c.id.contractUid in(:uid)";
			map.put("uid", uids);
		}
		String hql = "from Contract c where(c.personByPersonId.id=:person or c.creatorId.id=:creator"+temp+")and c.deleted=false";
		map.put("person", user.getId());
		map.put("creator", user.getId());
		//合同状态
		if(!BlankUtil.isBlank(statusIds)){
			hql+=" and c.SContractStatus.id in(:statusIds)";
			// CommonTools converts the comma list into a Short array for the IN binding.
			map.put("statusIds", CommonTools.stringToObjectArr(statusIds, ",", Short.class));
		}
		
		//合同角色
		if(!BlankUtil.isBlank(roleIds)){
			hql +=" and c.SContractRole.id in(:roleIds)";
			map.put("roleIds", CommonTools.stringToObjectArr(roleIds, ",", Short.class));
		}
		
		//合同类型
		 if(!BlankUtil.isBlank(stypeIds)){
				hql += " and c.SContractType.id in(:typeIds)";
				map.put("typeIds", CommonTools.stringToObjectArr(stypeIds, ",", Short.class));
			}
		 //统计时间段
		if(!BlankUtil.isBlank(startTime)){
			// The start and end bounds together keep contracts whose term overlaps the window. A
			// contract whose compared date is null fails that comparison under SQL null rules.
			hql+=" and c.expirationDate>=:start";
			map.put("start", new java.sql.Date(Long.parseLong(startTime)));
		}
		if(!BlankUtil.isBlank(endTime)){
			hql+=" and c.effectiveDate<=:end";
			map.put("end", new java.sql.Date(Long.parseLong(endTime)));
		}
		hql+=" order by c.effectiveDate";
		List<Contract> clist = commonDao.findObjectsByQueryNamedParam(hql, map,Integer.MAX_VALUE);
		return clist;
	}
	
	/**
	 * Returns {category dataset of four series per bucket, time series collection with two
	 * cumulative series, bar dataset of per-contract progress}. The buckets are built the same way
	 * as in openMultiContractReport, so both methods need matching changes to keep their labels
	 * aligned.
	 */
	public Object[] getContractDataSet(String stypeIds,String roleIds,String statusIds,String startTime,String endTime,User user,Short periodType)throws Exception{
		CategoryDataset dataset=null;//单位：万元
		DefaultCategoryDataset dataset1= new DefaultCategoryDataset();;
		TimeSeriesCollection dataset2 = new TimeSeriesCollection();
		List<String> timeQuantums = new ArrayList<String>();
		List<double[]> s1s = new ArrayList<double[]>();
		Double[] s = null;
		List<Contract> contracts = new ArrayList<Contract>();
		contracts = queryContracts(stypeIds, roleIds, statusIds, startTime, endTime, user);
		int size =contracts.size();
		for(Contract c : contracts){//each contract's progress, as its own progress chart computes it; one without its term has none
			if(c.getEffectiveDate()!=null&&c.getExpirationDate()!=null){
				// Each contract is keyed by its plain name under an empty row key, so two
				// contracts with the same name share one bar and the later value replaces the
				// earlier.
				dataset1.addValue(contractService.getContractProcessDataSet(c.getId().getContractUid(), c.getId().getContractVersion()).getValue(0, 0), StringUtils.EMPTY, c.getName());
			}
		}
		if(size>0){
			// The first series receives leval and the second oleval, per bucket.
			TimeSeries planPayin = new TimeSeries("（实际）收入-支出");
			TimeSeries realityPayin = new TimeSeries("(计划)收入-支出");
			java.util.Date dateLeft = null;java.util.Date dateRight = null;java.util.Date dateRight2 = null;
			dateLeft = this.parseStartDate(startTime);
			dateRight2 = this.parseEndDate(endTime);
			dateRight = new java.util.Date();
			if(periodType.shortValue()==0){//年
				dateRight.setTime(DateUtil.parse(DateUtil.format(dateLeft,"yyyy-12-31")).getTime());
			}else if(periodType.shortValue()==1){//季
				dateRight.setTime(DateUtil.getSeasonEnd(dateLeft).getTime());
			}else if(periodType.shortValue()==3){//周
				dateRight = DateUtil.getWeekEnd(dateLeft);
			}else if(periodType.shortValue()==4){//日
				dateRight.setTime(DateUtil.parse(DateUtil.format(dateLeft,"yyyy-MM-dd 23:59:59"),"yyyy-MM-dd HH:mm:ss").getTime());
			}else{//月
				dateRight.setTime(DateUtil.getLastDay(dateLeft).getTime());
			}
			while(dateLeft.before(dateRight2)||dateLeft.equals(dateRight2)){
				// s is read by position with the same layout as in openMultiContractReport. The
				// locals here are named differently, but each is bound to the same index.
				s = computePeriodAmounts(periodType, contracts, dateLeft, dateRight,dateRight2);
				double periodRealityPayin = toWanValue(s[0]);
				double periodPlanPayin = toWanValue(s[1]);
				double planPayinv = toWanValue(s[2]);
				double realityPayinv = toWanValue(s[3]);
				double realityPayout =toWanValue(s[4]);
				double payoutPlan=toWanValue(s[5]);
				
				if(periodType.shortValue()==0){//年
					// addOrUpdate replaces the value when two buckets map to the same JFreeChart
					// period.
					planPayin.addOrUpdate(new Year(dateLeft), planPayinv);
					 realityPayin.addOrUpdate(new Year(dateLeft), realityPayinv);
					 timeQuantums.add(DateUtil.format(dateLeft,"yyyy"));
					dateLeft=DateUtil.addDate(dateRight, 1);
					dateRight.setTime(DateUtil.parse(DateUtil.format(dateLeft,"yyyy-12-31")).getTime());
				}else if(periodType.shortValue()==1){//季
					planPayin.addOrUpdate(new Quarter(dateLeft), planPayinv);
					 realityPayin.addOrUpdate(new Quarter(dateLeft), realityPayinv);
					 timeQuantums.add(DateUtil.getSeasonName(dateLeft));
					dateLeft =DateUtil.addDate(dateRight, 1);
					dateRight.setTime(DateUtil.getSeasonEnd(dateLeft).getTime());
				}else if(periodType.shortValue()==3){//周
					planPayin.addOrUpdate(new Week(dateLeft), planPayinv);
					 realityPayin.addOrUpdate(new Week(dateLeft), realityPayinv);
					 timeQuantums.add(DateUtil.format(dateRight,"yyyy-MM-dd"));
					dateLeft = DateUtil.addDate(dateRight, 1);
					dateRight = DateUtil.getWeekEnd(dateLeft);
				}else if(periodType.shortValue()==4){//日
					planPayin.addOrUpdate(new Day(dateLeft), planPayinv);
					 realityPayin.addOrUpdate(new Day(dateLeft), realityPayinv);
					 timeQuantums.add(DateUtil.format(dateLeft,"yyyy-MM-dd"));
					dateLeft = DateUtil.addDate(dateLeft, 1);
					dateRight.setTime(DateUtil.parse(DateUtil.format(dateLeft,"yyyy-MM-dd 23:59:59"),"yyyy-MM-dd HH:mm:ss").getTime());
				}else{//月
					planPayin.addOrUpdate(new Month(dateLeft), planPayinv);
					 realityPayin.addOrUpdate(new Month(dateLeft), realityPayinv);
					 timeQuantums.add(DateUtil.format(dateLeft,"yyyy-MM"));
					dateLeft =DateUtil.addDate(dateRight, 1);
					dateRight.setTime(DateUtil.getLastDay(dateLeft).getTime());
				}
				// Category rows are planned other-role, actual other-role, planned role-1 and
				// actual role-1 sums, matching the four labels in s2.
				double[] s1 = new double[]{
									payoutPlan,
									periodPlanPayin,
									realityPayout,
									periodRealityPayin};
				s1s.add(s1);
			}
			String [] s2 = new String[]{"计划支付","实际支付","计划收入","实际收入"};
			// Transposes the per-bucket arrays so that d[series][bucket] lines up with row keys s2
			// and column keys s3.
			double[][] d = new double[4][s1s.size()];
			String[] s3 = new String[s1s.size()];
			double[] s5;
			for (int i = 0; i < s1s.size(); i++) {
				s5 = s1s.get(i);
				d[0][i] = s5[0];d[1][i] = s5[1];d[2][i] = s5[2];d[3][i] = s5[3];
				s3[i] = timeQuantums.get(i);
			}
			dataset = DatasetUtilities.createCategoryDataset(s2, s3,d);//方法创建样本数据
			dataset2.addSeries(planPayin);
			dataset2.addSeries(realityPayin);
		}
		// dataset stays null when no contract matches.
		return new Object[]{dataset,//图表数据源
							dataset2,//折线图数据源
							dataset1,//柱状图数据源
							};
	}
	/**
	 * Parses epoch milliseconds. A blank value gives the current moment minus one year, and
	 * non-numeric text throws NumberFormatException.
	 */
	private static java.util.Date parseStartDate(String startTime){
		java.util.Date date = new java.util.Date();
		if(!BlankUtil.isBlank(startTime)){
			date.setTime(Long.parseLong(startTime));
		}else{
			date.setYear(date.getYear()-1);
		}
		return date;
	}
	/**
	 * Parses epoch milliseconds. A blank value gives the current moment plus one year.
	 */
	private static java.util.Date parseEndDate(String endTime){
		java.util.Date date = new java.util.Date();
		
		if(!BlankUtil.isBlank(endTime)){
			date.setTime(Long.parseLong(endTime));
		}else{
			date.setYear(date.getYear()+1);
		}
		return date;
	}

	/**
	 * Sums confirmed payment records and payment plans of every contract for one bucket from dateLeft
	 * to dateRight and returns eight positional values in the order of the array built below; both
	 * callers read them by index, so reordering that array changes every chart and table value.
	 */
	private Double[] computePeriodAmounts(Short periodType,List<Contract> contracts,java.util.Date dateLeft,java.util.Date dateRight,java.util.Date dateRight2)
	throws Exception{
		// For each contract, confirmed payment records and pay plans are split into sums inside
		// the bucket and running sums before dateLeft. Role-1 contracts feed the *Payin variables
		// and every other role feeds the *Payout variables, all converted with the currency
		// parity.
		Double periodRealityPayin = 0.0; // 实际收入
		Double realityPayin = 0.0; // 实际收入
		Double periodRealityPayout = 0.0; // 实际支出
		Double realityPayout = 0.0; // 实际支出
		Double hall = 0.0; // 两者之差
		Double periodHall = 0.0; // 两者之差
		Double leval = 0.0; // 实际两者差额累加
		Double oleval = 0.0; // 计划两者差额累加
		Double planPayin = 0.0; // 计划收入
		Double orealityPayin = 0.0; // 计划收入
		Double planPayout = 0.0; // 计划支出
		Double orealityPayout = 0.0;// 计划支出
		Double rates =1.0;//多币种转换率
		// In week mode the caller's own dateRight object is cut back to dateRight2. The caller
		// then starts its next bucket after dateRight2, which ends the loop.
		if(periodType.shortValue()==3){
			if(dateRight.after(dateRight2)){
				dateRight.setTime(dateRight2.getTime());
			}
		}
		// Year, quarter, month and week buckets end at the start of their last day, so that whole day is included.
		long bucketEnd = dateRight.getTime();
		if(periodType.shortValue()!=4){
			bucketEnd = DateUtil.addDate(dateRight, 1).getTime();
		}
		for(Contract c:contracts){
        	// The parity is looked up by the contract's currency id. Each call runs three queries
        	// per contract, and the caller repeats that for every bucket.
        	RCurrencyParities baseCurrency =(RCurrencyParities)commonDao.uniqueResultHQL("from RCurrencyParities r where r.id.SCurrency.id=?", c.getSCurrency().getId());
        	// The rate is reset for each contract, so a currency without a parity row counts at
        	// 1.0 instead of the previous contract's rate.
        	rates = 1.0;
        	if(baseCurrency!=null){
        		 rates = baseCurrency.getCurrencyParities();
        	}
        	
		String hql =  "FROM ContractPayRecords cr WHERE cr.id.contractPayPlan.id.contract.id.contractUid=? AND cr.id.contractPayPlan.id.contract.id.contractVersion=? AND cr.confirmed=? order by cr.payTime";
		String hql2 = "FROM ContractPayPlan cp WHERE cp.id.contract.id.contractUid=? AND cp.id.contract.id.contractVersion=? order by cp.planFinishTime";
		if(c.getSContractRole().getId().shortValue()==1){//合同角色
			String duid =c.getId().getContractUid();
			String dcv = c.getId().getContractVersion();
			 List<ContractPayRecords> cps = commonDao.findObjectsByQuery(hql, new Object[]{duid,dcv,true},0);
			for(ContractPayRecords cpr:cps){
				if(periodType.shortValue()==3){
					// A record counts for the bucket when dateLeft <= payTime < bucketEnd, the day
					// after dateRight. In week mode the running total takes everything before the
					// bucket start.
					if(cpr.getPayTime().getTime()>=dateLeft.getTime()&&cpr.getPayTime().getTime()<bucketEnd){
						realityPayin +=cpr.getAmount()*rates;
					}
					if(cpr.getPayTime().getTime()<dateLeft.getTime()){
						periodRealityPayin +=cpr.getAmount()*rates;
					}
				}else{
					// Non-week buckets use the same half-open test, from dateLeft up to bucketEnd.
					if(cpr.getPayTime().getTime()>=dateLeft.getTime()&&cpr.getPayTime().getTime()<bucketEnd){
						realityPayin +=cpr.getAmount()*rates;
					}
					if(cpr.getPayTime().getTime()<dateLeft.getTime()){
						periodRealityPayin +=cpr.getAmount()*rates;
					}
				}
			}
			// Plans use planFinishTime in place of payTime. All plans count, whatever their
			// verificationed state.
			List<ContractPayPlan> cpps =  commonDao.findObjectsByQuery(hql2, new Object[]{duid,dcv},0);
			for(ContractPayPlan cpp:cpps){
				if(periodType.shortValue()==3){
					if(cpp.getPlanFinishTime().getTime()>=dateLeft.getTime()&&cpp.getPlanFinishTime().getTime()<bucketEnd){
						planPayin +=cpp.getAmount()*rates;
					}
					if(cpp.getPlanFinishTime().getTime()<dateLeft.getTime()){
						orealityPayin +=cpp.getAmount()*rates;
					}
				}else{
					if(cpp.getPlanFinishTime().getTime()>=dateLeft.getTime()&&cpp.getPlanFinishTime().getTime()<bucketEnd){ 
						planPayin +=cpp.getAmount()*rates;
					}
					if(cpp.getPlanFinishTime().getTime()<dateLeft.getTime()){
						orealityPayin +=cpp.getAmount()*rates;
					}
				}
			}
		}else{
			String duid =c.getId().getContractUid();
			String dcv = c.getId().getContractVersion();
			 List<ContractPayRecords> cps = commonDao.findObjectsByQuery(hql, new Object[]{duid,dcv,true},0);
			for(ContractPayRecords cpr:cps){
				if(periodType.shortValue()==3){
					if(cpr.getPayTime().getTime()>=dateLeft.getTime()&&cpr.getPayTime().getTime()<bucketEnd){
						 realityPayout +=cpr.getAmount()*rates;
					}
					if(cpr.getPayTime().getTime()<dateLeft.getTime()){
					 periodRealityPayout +=cpr.getAmount()*rates;
					}
				}else{
					if(cpr.getPayTime().getTime()>=dateLeft.getTime()&&cpr.getPayTime().getTime()<bucketEnd){ 
						realityPayout +=cpr.getAmount()*rates;
					}
					if(cpr.getPayTime().getTime()<dateLeft.getTime()){
						periodRealityPayout +=cpr.getAmount()*rates;
					}
				}
			}
			List<ContractPayPlan> cpps = commonDao.findObjectsByQuery(hql2, new Object[]{duid,dcv},0);
			for(ContractPayPlan cpp:cpps){
				if(periodType.shortValue()==3){
					if(cpp.getPlanFinishTime().getTime()>=dateLeft.getTime()&&cpp.getPlanFinishTime().getTime()<bucketEnd){ 
						 planPayout +=cpp.getAmount()*rates;
					}
					if(cpp.getPlanFinishTime().getTime()<dateLeft.getTime()){
						 orealityPayout +=cpp.getAmount()*rates;
					}
				}else{
					if(cpp.getPlanFinishTime().getTime()>=dateLeft.getTime()&&cpp.getPlanFinishTime().getTime()<bucketEnd){ 
						 planPayout +=cpp.getAmount()*rates;
					}
					if(cpp.getPlanFinishTime().getTime()<dateLeft.getTime()){
						 orealityPayout +=cpp.getAmount()*rates;
					}
				}
			}
		}
		
		//两者差额
		 hall = realityPayout-realityPayin;
		 periodHall = planPayout-planPayin;
		//实际两者差额累加
		 leval= periodRealityPayout -periodRealityPayin + hall;
		//计划两者差额累加
		 oleval =orealityPayout - orealityPayin + periodHall;
	}
		// Indices: 0 realityPayin, 1 realityPayout, 2 leval, 3 oleval, 4 planPayin, 5 planPayout,
		// 6 hall, 7 periodHall.
		Double[] s= new Double[]{
				realityPayin,
				realityPayout,
				leval,
				oleval,
				planPayin,
				 planPayout,
				 hall,
				 periodHall};
		return s;
		
	}
}
