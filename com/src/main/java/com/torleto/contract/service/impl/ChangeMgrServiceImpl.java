/*
 * Builds the data for the contract change-management screens from the Contract, ContractTarget,
 * ContractCheckPoint and ContractPayPlan tables through the shared CommonDao. One path pages
 * through contract versions and labels each row as the original or a numbered change. The other
 * loads two versions side by side, rewrites money fields into ten-thousand units with a currency
 * suffix, and orders the pair so the later change comes first. Both methods change the loaded
 * entities in place before returning them.
 */
package com.torleto.contract.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.contract.beans.ContractCompareHistoryBean;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.ContractCheckPoint;
import com.torleto.contract.domain.ContractPayPlan;
import com.torleto.contract.domain.ContractTarget;
import com.torleto.contract.service.ChangeMgrService;
import com.torleto.dao.CommonDao;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 合同变更管理业务逻辑类
 * 
 */
@Service("changeMgrService")
public class ChangeMgrServiceImpl implements ChangeMgrService {

	/**
	 * 操作Contract表
	 */
	@Resource
	private CommonDao commonDao;

	@SuppressWarnings("unchecked")
	public JsonPage loadChangeMgr(String contractUid ,String contractVersion,int start, int limit)
			throws Exception {
		// Deleted rows are excluded, and rows are sorted by status id and then by change date,
		// newest first.
		JsonPage jpPage = commonDao.getPageByHql("FROM Contract c WHERE c.deleted = false AND (c.id.contractUid=? " +
				" OR c.id.contractVersion=?) " +
				" ORDER BY c.SContractStatus.id ,c.changeDate DESC", new Object[]{contractUid,contractVersion}, start, limit);
		
		List<Contract> list = (List<Contract>) jpPage.getRoot();
		
		// Labels count back from the end of the current page. With three rows, index 0 gets (变更2),
		// index 1 gets (变更1) and index 2 gets (原始合同); a one-row page gets only (原始合同). Numbering
		// restarts on every page, because only that page's rows are seen.
		for (int i = 0; i < list.size(); i++) {
			if(i==list.size()-1){
				list.get(i).setName(list.get(i).getName()+"(原始合同)");
			}else{
				list.get(i).setName(list.get(i).getName()+"(变更"+(list.size()-i-1)+")");
			}
		}
		return jpPage;
	}
	
	@SuppressWarnings("unchecked")
	public ContractCompareHistoryBean compareChangedContractInfo(String uid,String version) throws Exception{
		ContractCompareHistoryBean bean = new ContractCompareHistoryBean();
		try{
			String contractHql = "from Contract c where c.id.contractUid=? and c.id.contractVersion=?";
			String targetHql = "FROM ContractTarget ct WHERE ct.id.contract.id.contractUid=? AND ct.id.contract.id.contractVersion=?";
			String checkPointHql = "FROM ContractCheckPoint cp WHERE cp.id.contract.id.contractUid=? AND cp.id.contract.id.contractVersion=? ORDER BY cp.name ,cp.planTime ASC";
			String payPlanHql = "FROM ContractPayPlan cp WHERE cp.id.contract.id.contractUid=? AND cp.id.contract.id.contractVersion=? ORDER BY cp.name,cp.planFinishTime ASC";
			// uid and version are comma-separated lists read by position. Element 0 of each forms
			// the first key and element 1 the second, so each needs at least two entries, or the
			// indexing below throws and the catch rethrows it wrapped.
			String uids [] = uid.split(",");
			String versions[] = version.split(",");
			
			Object[] objs1 = new Object[]{uids[0],versions[0]};
			Object[] objs2 = new Object[]{uids[1],versions[1]};
			
			//取两条修改记录的相关信息，将金额的单位变成万元
			Contract contract1 = (Contract) commonDao.uniqueResultHQL(contractHql, objs1);
			// The amount is turned into units of ten thousand and rounded half-up to four places:
			// 123456 becomes 12.3456. Going through Double.toString makes the BigDecimal start
			// from the short decimal text rather than the exact binary value of the double.
			double num1 = (contract1.getAmount()/10000);
			BigDecimal originalNum1 = new BigDecimal(Double.toString(num1));  
			contract1.setAmountNum(originalNum1.setScale(4, BigDecimal.ROUND_HALF_UP).toString());
			
			Contract contract2 = (Contract) commonDao.uniqueResultHQL(contractHql, objs2);
			double num2 = (contract2.getAmount()/10000);
			BigDecimal originalNum2 = new BigDecimal(Double.toString(num2));  
			contract2.setAmountNum(originalNum2.setScale(4, BigDecimal.ROUND_HALF_UP).toString());
			
			List<ContractTarget> targetList1 = commonDao.findObjectsByQuery(targetHql, objs1, 0);
			for (int i = 0; i < targetList1.size(); i++) {
				ContractTarget target = targetList1.get(i);
				double price = target.getPrice();
				// Prices above 9999 are shown in ten-thousands with the 万 marker, so 25000 becomes
				// "2.5000 万(元)". Smaller prices keep the raw double text, so 5000 becomes
				// "5000.0(元)". The suffix is (元) for 人民币; otherwise it is the contract's currency
				// name in brackets.
				if(price>9999){
					double num = price/10000;
					String doubleNum = Double.toString(num);
					BigDecimal originalNum = new BigDecimal(doubleNum);
					BigDecimal originalNum_return = originalNum.setScale(4, BigDecimal.ROUND_HALF_UP);
					if(contract1.getSCurrency().getName().equals("人民币")){
						target.setPriceNum(originalNum_return.toString()+" 万"+"(元)");
					}else{
						target.setPriceNum(originalNum_return.toString()+" 万"+"("+contract1.getSCurrency().getName()+")");	
					}
				}else{
					if(contract1.getSCurrency().getName().equals("人民币")){
						target.setPriceNum(price+"(元)");
					}else{
						target.setPriceNum(price+"("+contract1.getSCurrency().getName()+")");	
					}
				}
			}
			
			List<ContractTarget> targetList2 = commonDao.findObjectsByQuery(targetHql, objs2, 0);
			for (int i = 0; i < targetList2.size(); i++) {
				ContractTarget target = targetList2.get(i);
				double price = target.getPrice();
				if(price>9999){
					double num = price/10000;
					String doubleNum = Double.toString(num);
					BigDecimal originalNum = new BigDecimal(doubleNum);
					BigDecimal originalNum_return = originalNum.setScale(4, BigDecimal.ROUND_HALF_UP);
					if(contract2.getSCurrency().getName().equals("人民币")){
						target.setPriceNum(originalNum_return.toString()+" 万"+"(元)");
					}else{
						target.setPriceNum(originalNum_return.toString()+" 万"+"("+contract2.getSCurrency().getName()+")");	
					}
				}else{
					if(contract2.getSCurrency().getName().equals("人民币")){
						target.setPriceNum(price+"(元)");
					}else{
						target.setPriceNum(price+"("+contract2.getSCurrency().getName()+")");	
					}
				}
			}
			
			// Check points are passed on unchanged; only targets and pay plans get formatted
			// display values.
			List<ContractCheckPoint> checkPointList1 = commonDao.findObjectsByQuery(checkPointHql, objs1, 0);
			List<ContractCheckPoint> checkPointList2 = commonDao.findObjectsByQuery(checkPointHql, objs2, 0);
			
			List<ContractPayPlan> payPlanList1 = commonDao.findObjectsByQuery(payPlanHql, objs1, 0);
			for (int i = 0; i < payPlanList1.size(); i++) {
				ContractPayPlan payPlan = payPlanList1.get(i);
				// Unlike targets, every pay plan amount uses the ten-thousand form whatever its
				// size, so 800 shows as "0.0800 万(元)".
				double num = payPlan.getAmount()/10000;
				String doubleNum = Double.toString(num);
				BigDecimal originalNum = new BigDecimal(doubleNum);
				BigDecimal originalNum_return = originalNum.setScale(4, BigDecimal.ROUND_HALF_UP);
				if(contract1.getSCurrency().getName().equals("人民币")){
					payPlan.setAmountNum(originalNum_return.toString()+" 万"+"(元)");
				}else{
					payPlan.setAmountNum(originalNum_return.toString()+" 万"+"("+contract1.getSCurrency().getName()+")");	
				}
			}
			
			List<ContractPayPlan> payPlanList2 = commonDao.findObjectsByQuery(payPlanHql, objs2, 0);
			for (int i = 0; i < payPlanList2.size(); i++) {
				ContractPayPlan payPlan = payPlanList2.get(i);
				double num = payPlan.getAmount()/10000;
				String doubleNum = Double.toString(num);
				BigDecimal originalNum = new BigDecimal(doubleNum);
				BigDecimal originalNum_return = originalNum.setScale(4, BigDecimal.ROUND_HALF_UP);
				if(contract2.getSCurrency().getName().equals("人民币")){
					payPlan.setAmountNum(originalNum_return.toString()+" 万"+"(元)");
				}else{
					payPlan.setAmountNum(originalNum_return.toString()+" 万"+"("+contract2.getSCurrency().getName()+")");	
				}
			}
			//按变更日期排序：变更日期较晚的合同作为第一个合同
			if ( contract1.getChangeDate() != null && (contract2.getChangeDate() == null || contract1.getChangeDate().after(contract2.getChangeDate()))) {
				bean.setContract1(contract1);
				bean.setContract2(contract2);
				bean.setTargetList1(targetList1);
				bean.setTargetList2(targetList2);
				bean.setCheckPointList1(checkPointList1);
				bean.setCheckPointList2(checkPointList2);
				bean.setPayPlanList1(payPlanList1);
				bean.setPayPlanList2(payPlanList2);
			}else {
				// Reached when contract1 has no change date, or when contract2's date is the same
				// or later. contract2 and all of its lists then move to slot 1 together.
				bean.setContract1(contract2);
				bean.setContract2(contract1);
				bean.setTargetList1(targetList2);
				bean.setTargetList2(targetList1);
				bean.setCheckPointList1(checkPointList2);
				bean.setCheckPointList2(checkPointList1);
				bean.setPayPlanList1(payPlanList2);
				bean.setPayPlanList2(payPlanList1);
			}
		}catch (RuntimeException re) {
            // Any runtime failure, including a contract row that is not found or too few list
            // entries, is rethrown wrapped in a new RuntimeException.
            throw new RuntimeException(re);
		}
		return bean;
	}
}
