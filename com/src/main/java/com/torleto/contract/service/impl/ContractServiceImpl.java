/*
 * Spring service that keeps versioned contracts, keyed by uid plus version, and their child
 * records through one CommonDao: targets, checkpoints, pay plans and pay records, file links,
 * notes, invoices, reminder setups and permission rows. Public methods each run HQL or SQL through
 * the DAO and return entities, JsonPage wrappers, flags or chart datasets. The three tree loaders
 * emit one node per contract type. They fill it with leaf nodes built by the private query
 * builders, findPreviousVersion, getVersionedContractName, buildChangeTitleHtml and
 * getContractIconCls. A change is a two-step sequence: modifyContractChange copies a version and
 * all its children under a new version uid with status 1, then modifyPushChangeContract moves
 * status 2 from the current version to that copy. modifyRemindDate replaces a contract's reminder
 * setup and calls createRemindersForDates, which builds ContractRemind rows, their recipients and
 * run-list rows in that order.
 */
package com.torleto.contract.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.contract.beans.ContractReportBean;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.ContractCheckPoint;
import com.torleto.contract.domain.ContractId;
import com.torleto.contract.domain.ContractNote;
import com.torleto.contract.domain.ContractPayPlan;
import com.torleto.contract.domain.ContractPayRecords;
import com.torleto.contract.domain.ContractRemind;
import com.torleto.contract.domain.ContractRemindId;
import com.torleto.contract.domain.ContractTarget;
import com.torleto.contract.domain.Invoice;
import com.torleto.contract.domain.RContractAuth;
import com.torleto.contract.domain.RContractFile;
import com.torleto.contract.domain.RContractFileId;
import com.torleto.contract.domain.RContractRegularRemindDate;
import com.torleto.contract.domain.RContractRemindRunList;
import com.torleto.contract.domain.RRemindPerson;
import com.torleto.contract.domain.RRemindPersonId;
import com.torleto.contract.domain.SCheckpiontStatus;
import com.torleto.contract.domain.SContractStatus;
import com.torleto.contract.domain.SContractType;
import com.torleto.contract.domain.SMoneyCharacter;
import com.torleto.contract.domain.SRemindDate;
import com.torleto.contract.domain.STerminationType;
import com.torleto.contract.service.ContractService;
import com.torleto.dao.CommonDao;
import com.torleto.domain.AclOperation;
import com.torleto.domain.Person;
import com.torleto.domain.SFileType;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.financialAffairs.service.ChildTreeNode;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.utils.BeansUtil;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.RandomUUID32;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * 合同管理
 */
@Service("contractService")
public class ContractServiceImpl implements ContractService {
	/**
	 * The only field; every method reads and writes through this DAO, so the service itself
	 * carries no per-call state between requests.
	 */
	@Resource
	private CommonDao commonDao;

	/**
	 * Returns the names of operations granted to the user, either directly or through any of the
	 * user's roles, restricted to resource type 1 and ordered by the resource's ord. Each name is
	 * followed by '/', so operations A and B give "A/B/", and no grants give "".
	 */
	@Override
	public String selectContractTabPermis(User user) throws Exception {
		String ss = "";
		List list = new ArrayList();
		// The user id is bound twice because the HQL has two placeholders: the first for direct
		// grants in RUserSystemauth, the second for grants reached through role membership.
		if ((list = commonDao
				.findObjectsByQuery(
						"FROM AclOperation ac WHERE (ac.id IN (SELECT rus.aclOperation.id FROM RUserSystemauth rus WHERE rus.user.id = ?) OR ac.id IN (SELECT rrs.aclOperation.id FROM RUserSystemrole rusr,SystemRole sr,RRoleSystemauth rrs WHERE sr.id = rusr.systemRole.id AND rrs.systemRole.id = sr.id AND rusr.user.id = ?)) And (ac.aclResources.SAclResourceType.id = 1) order by ac.aclResources.ord",
						new Object[] { user.getId(), user.getId() }, 0)) != null) {
			List<AclOperation> listAc = list;
			for (AclOperation ac : listAc) {
				ss = ss + ac.getName() + '/';
			}
			return ss;
		}
		return ss;
	}

	/**
	 * 获取权限 0无权权限 1查看权限 2编辑权限
	 */
	@Override
	public Short getContractPermis(String contractUid,
			String contractVersion, User user) throws Exception {
		// Starts at 1, which is also what is returned untouched when either argument equals the
		// text "null"; in that case neither lookup runs.
		short permis = 1;
		if ((!contractUid.equals("null".toString()))
				&& (!contractVersion.equals("null".toString()))) {
			// The auth row is matched on contract uid only, so one grant applies to every version
			// of that contract.
			RContractAuth crs = (RContractAuth) this.commonDao
					.uniqueResultHQL(
							"from RContractAuth r where r.person.id = ? and r.id.contract.id.contractUid =?",
							new Object[] { user.getId(), contractUid });

			Contract contract = (Contract) this.commonDao
					.uniqueResultHQL(
							"from Contract c where c.id.contractUid = ? and c.id.contractVersion =?",
							new Object[] { contractUid, contractVersion });
			// The responsible person or the creator of this exact version always gets 2, whatever
			// an auth row says; otherwise the auth row's privilege id is returned as it is stored,
			// and with no row the default 1 stays.
			if ((contract.getPersonByPersonId().getId().equals(user.getId()))
					|| (contract.getCreatorId().getId().equals(user.getId())))
				permis = 2;
			else if (crs != null)
				permis = crs.getSContractPrivilege().getId()
						.shortValue();
		}
		return Short.valueOf(permis);
	}

	/**
	 * Pages over every Contract row with no filter, so versions flagged deleted are included; note
	 * the DAO takes limit before start.
	 */
	@Override
	public JsonPage loadContractList(int start, int limit) throws Exception {
		String hql = "from Contract ";
		JsonPage jsonPage = this.commonDao.getPageByHql(hql, null, limit, start);
		return jsonPage;
	}

	@Override
	public void addContract(Contract contract) throws Exception {
		String amountNum = contract.getAmountNum();
		if (StringUtils.isNotBlank(amountNum)) {
			contract.setAmount(Double.valueOf(Double.parseDouble(amountNum)));
		}
		// Every contract created here begins with status 1, the status that the tree view maps to
		// the contract_unPublish_icon_ classes.
		SContractStatus sContractStatus = new SContractStatus();
		sContractStatus.setId(Short.valueOf((short) 1));
		contract.setSContractStatus(sContractStatus);
		// The money character is derived from the contract role: role 1 gets money character 2 and
		// every other role gets 1. getSContractRole must therefore be set by the caller.
		if (contract.getSContractRole().getId().shortValue() == 1) {
			SMoneyCharacter smc = new SMoneyCharacter();
			smc.setId(Short.valueOf((short) 2));
			contract.setSMoneyCharacter(smc);
		} else {
			SMoneyCharacter smc = new SMoneyCharacter();
			smc.setId(Short.valueOf((short) 1));
			contract.setSMoneyCharacter(smc);
		}
		this.commonDao.saveObject(contract);
	}

	/**
	 * Soft delete: rows are flagged with deleted, time, IP and person id, never removed. The
	 * returned value is the name of the version that was asked for.
	 */
	@Override
	public String deleteContract(String contractUid, String contractVersion,
			String deleteIp, Person person) throws Exception {
		String name = "";
		Contract contract = (Contract) this.commonDao
				.uniqueResultHQL(
						"FROM Contract c WHERE c.id.contractUid=? AND c.id.contractVersion=? ",
						new Object[] { contractUid, contractVersion });
		// When the requested version has status 2, every not-yet-deleted version sharing its uid
		// is flagged in one pass. For any other status only the requested version is flagged.
		if (contract.getSContractStatus().getId().shortValue() == 2) {
			String hql = "from Contract c where c.id.contractUid = ? and c.deleted IS FALSE";
			List<Contract> list = new ArrayList();
			list = this.commonDao.findObjectsByQuery(hql, contractUid, 0);
			for (Contract c : list) {
				c.setDeleted(Boolean.valueOf(true));
				c.setDeleteDate(new Date());
				c.setDeleteIp(deleteIp);
				c.setDeletePersonId(person.getId());

				this.commonDao.updateObject(c);
			}
		} else {
			contract.setDeleted(Boolean.valueOf(true));
			contract.setDeleteDate(new Date());
			contract.setDeleteIp(deleteIp);
			contract.setDeletePersonId(person.getId());
			this.commonDao.updateObject(contract);
		}
		name = contract.getName();
		return name;
	}

	/**
	 * Loads by the composite ContractId key; findContract below does the same lookup.
	 */
	@Override
	public Contract loadContract(String contractUid, String contractVersion)
			throws Exception {
		ContractId id = new ContractId();
		id.setContractUid(contractUid);
		id.setContractVersion(contractVersion);
		Contract contract = this.commonDao.getObject(id,
				Contract.class);
		return contract;
	}

	/**
	 * Returns 1 when another checkpoint of the same contract uid already uses the name, in which
	 * case nothing is saved; otherwise saves and returns 0.
	 */
	@Override
	public int addCheckPoint(ContractCheckPoint contractCheckPoint)
			throws Exception {
		String name = contractCheckPoint.getName();
		// A blank point uid marks a new checkpoint: it gets a generated uid and its name is
		// checked against checkpoints of every version of the contract uid. A checkpoint that
		// already has a uid skips the duplicate check.
		if (StringUtils.isBlank(contractCheckPoint.getId().getPointUid())) {
			contractCheckPoint.getId().setPointUid(
					RandomUUID32.getUUID32());

			List list = this.commonDao
					.findObjectsByQuery(
							"from ContractCheckPoint cpp where cpp.name=? and cpp.id.contract.id.contractUid=?",
							new Object[] {
									name,
									contractCheckPoint.getId().getContract()
											.getId().getContractUid() }, 0);
			if (list.size() > 0) {
				return 1;
			}
		}
		// Status 3 is written on every save through this method, including when the checkpoint
		// arrived with a uid already set.
		SCheckpiontStatus status = new SCheckpiontStatus();
		status.setId(Short.valueOf((short) 3));
		contractCheckPoint.setSCheckpiontStatus(status);


		this.commonDao.saveObject(contractCheckPoint);
		return 0;
	}

	/**
	 * Name uniqueness here is limited to the same contract version and excludes the checkpoint
	 * itself. Renaming checkpoint X to a name held by Y in that version returns 1 and leaves both
	 * unchanged; keeping X's own name returns 0.
	 */
	@Override
	public int modifyCheckPoint(ContractCheckPoint contractCheckPoint)
			throws Exception {
		String name = contractCheckPoint.getName();
		List list = this.commonDao
				.findObjectsByQuery(
						"from ContractCheckPoint cpp where cpp.name=? and cpp.id.pointUid<>? and cpp.id.contract.id.contractUid=? and cpp.id.contract.id.contractVersion=?",
						new Object[] {
								name,
								contractCheckPoint.getId().getPointUid(),
								contractCheckPoint.getId().getContract().getId()
										.getContractUid(),
								contractCheckPoint.getId().getContract().getId()
										.getContractVersion() }, 0);
		if (list.size() > 0) {
			return 1;
		}
		this.commonDao.saveOrUpdate(contractCheckPoint);
		return 0;
	}

	/**
	 * Same text-to-amount step as addContract, then inserts or updates depending on the invoice's
	 * identifier.
	 */
	@Override
	public void addOrUpdateInvoice(Invoice invoice) throws Exception {
		String amountNum = invoice.getAmountNum();
		if (StringUtils.isNotBlank(amountNum)) {
			invoice.setAmount(Double.valueOf(Double.parseDouble(amountNum)));
		}
		this.commonDao.saveOrUpdate(invoice);
	}

	/**
	 * Pages the invoices of one contract version; start and limit are passed to the DAO as limit
	 * then start.
	 */
	@Override
	public JsonPage loadInvoiceList(String contractUid,
			String contractVersion, int start, int limit) throws Exception {
		String hql = "from Invoice t where t.id.contract.id.contractUid = ? and t.id.contract.id.contractVersion = ? ";
		JsonPage jsonPage = this.commonDao.getPageByHql(hql, new Object[] {
				contractUid, contractVersion }, limit, start);
		return jsonPage;
	}

	/**
	 * Checkpoints of one version ordered by plan time, earliest first.
	 */
	@Override
	public List<ContractCheckPoint> loadCheckPointList(String contractUid,
			String contractVersion) throws Exception {
		List list = this.commonDao
				.findObjectsByQuery(
						"FROM ContractCheckPoint cp WHERE cp.id.contract.id.contractUid=? AND cp.id.contract.id.contractVersion=? ORDER BY cp.planTime ASC",
						new Object[] { contractUid, contractVersion }, 0);
		return list;
	}

	/**
	 * Deletes the given invoice entity directly; no lookup by contract is done.
	 */
	@Override
	public void deleteInvoice(Invoice invoice) throws Exception {
		this.commonDao.deleteObject(invoice);
	}

	@Override
	public void deleteCheckPoint(ContractCheckPoint contractCheckPoint)
			throws Exception {
		this.commonDao.deleteObject(contractCheckPoint);
	}

	@Override
	public Contract findContract(String contractUid,
			String contractVersion) throws Exception {
		ContractId id = new ContractId();
		id.setContractUid(contractUid);
		id.setContractVersion(contractVersion);
		Contract contract = this.commonDao.getObject(id,
				Contract.class);
		return contract;
	}

	/**
	 * Wraps the single matching version, or null when there is none, as the only element of a
	 * fresh page's root list.
	 */
	@Override
	public JsonPage loadContractBaseInfo(String contractUid,
			String contractVersion) throws Exception {
		JsonPage jsonPage = new JsonPage();
		Object[] args = { contractUid, contractVersion };
		Contract contract = (Contract) this.commonDao
				.uniqueResultHQL(
						"FROM Contract c WHERE c.id.contractUid=? AND c.id.contractVersion=?",
						args);
		jsonPage.getRoot().add(contract);
		return jsonPage;
	}

	/**
	 * All targets of one version, unordered, as the page root.
	 */
	@Override
	public JsonPage loadContractTarget(String contractUid,
			String contractVersion) throws Exception {
		JsonPage jsonPage = new JsonPage();
		Object[] args = { contractUid, contractVersion };
		List list = this.commonDao
				.findObjectsByQuery(
						"FROM ContractTarget ct WHERE ct.id.contract.id.contractUid=? AND ct.id.contract.id.contractVersion=?",
						args, 0);
		jsonPage.setRoot(list);
		return jsonPage;
	}

	/**
	 * Pay plans of one version ordered by planned finish time, earliest first.
	 */
	@Override
	public JsonPage loadContractPayPlan(String contractUid,
			String contractVersion) throws Exception {
		JsonPage jsonPage = new JsonPage();
		Object[] args = { contractUid, contractVersion };
		List list = this.commonDao
				.findObjectsByQuery(
						"FROM ContractPayPlan cp WHERE cp.id.contract.id.contractUid=? AND cp.id.contract.id.contractVersion=? ORDER BY cp.planFinishTime ASC",
						args, 0);
		jsonPage.setRoot(list);
		return jsonPage;
	}

	/**
	 * Same query and order as loadCheckPointList, but passes Integer.MAX_VALUE as the DAO's last
	 * argument where the other loaders pass 0.
	 */
	@Override
	public JsonPage loadContractCheckPoint(String contractUid,
			String contractVersion) throws Exception {
		JsonPage jsonPage = new JsonPage();
		Object[] args = { contractUid, contractVersion };
		List list = this.commonDao
				.findObjectsByQuery(
						"FROM ContractCheckPoint cp WHERE cp.id.contract.id.contractUid=? AND cp.id.contract.id.contractVersion=? ORDER BY cp.planTime ASC",
						args, Integer.MAX_VALUE);
		jsonPage.setRoot(list);
		return jsonPage;
	}

	/**
	 * 增加多个文件
	 */
	@Override
	@SuppressWarnings("unused")
	public int addFiles(String contractUid, String contractVersion, File[] files,
			String[] fileNames, String filePath, String index) throws Exception {
		// Any failure, including one from the upload helper or the DAO, is rethrown wrapped in a
		// RuntimeException.
		try {
			List list = new ArrayList();
			Contract contract = (Contract) this.commonDao.uniqueResultHQL(
					"from Contract c WHERE c.id.contractUid=? AND c.id.contractVersion=?",
					new Object[] { contractUid, contractVersion });
			// files and fileNames are read in parallel by index, so fileNames must have at least
			// as many entries as files.
			if (!BlankUtil.isBlank(files)) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					String name = fileNames[i];
					String filePaths = filePath;
					String fileName = name;
					String content = "";
					File fileObj = file;
					name = fileName;
					com.torleto.domain.File file2 = new com.torleto.domain.File();
					String suffix = null;
					// Splits at the last dot: "report.v2.pdf" gives name "report.v2" and suffix
					// "pdf". A name without a dot keeps the whole text as name and leaves suffix
					// null, which later selects file type 99.
					int pos = fileName.lastIndexOf(".");
					if (pos >= 0) {
						name = fileName.substring(0, pos);
						suffix = fileName.substring(pos + 1);
					}
					String relativePath = null;
					if (BlankUtil.isBlank(content)) {
						relativePath = FileUtil.uploadFileToServer(fileObj,
								fileName, filePaths);
					} else {
						relativePath = FileUtil.uploadContentToServer(content,
								fileName, filePaths);
					}
					// A File row is saved only when the upload returned a non-blank relative path;
					// size is the byte length of the uploaded file.
					if (!BlankUtil.isBlank(relativePath)) {
						file2.setName(name);
						file2.setPath(relativePath);
						if (BlankUtil.isBlank(content)) {
							file2.setSize(fileObj.length());
						} else {
							file2.setSize((long) content.length());
						}
						file2.setSuffix(suffix);
						// File type is chosen by case-insensitive suffix: "exe" gives type 3, the
						// listed document extensions give 1, "rar" and "zip" give 2, and anything
						// else, including a null suffix, gives 99.
						if ("exe".equalsIgnoreCase(suffix)) {
							file2.setType(this.commonDao.getObject(
									Short.valueOf((short) 3), SFileType.class));
						} else if (("txt".equalsIgnoreCase(suffix))
								|| ("doc".equalsIgnoreCase(suffix))
								|| ("ppt".equalsIgnoreCase(suffix))
								|| ("xml".equalsIgnoreCase(suffix))
								|| ("xls".equalsIgnoreCase(suffix))
								|| ("docx".equalsIgnoreCase(suffix))
								|| ("pptx".equalsIgnoreCase(suffix))
								|| ("pdf".equalsIgnoreCase(suffix))) {
							file2.setType(this.commonDao.getObject(
									Short.valueOf((short) 1), SFileType.class));
						} else if (("rar".equalsIgnoreCase(suffix))
								|| ("zip".equalsIgnoreCase(suffix))) {
							file2.setType(this.commonDao.getObject(
									Short.valueOf((short) 2), SFileType.class));
						} else {
							file2.setType(this.commonDao.getObject(
									Short.valueOf((short) 99), SFileType.class));
						}
						file2.setCreateDate(new Date());


						this.commonDao.saveObject(file2);

					}
					// A link object is built for every file but queued only when the upload
					// produced a path, so a failed upload leaves neither a File row nor a link.
					RContractFile rContractFile = new RContractFile();
					RContractFileId rBusinessFileId = new RContractFileId();
					rBusinessFileId.setContract(contract);
					rBusinessFileId.setFile(file2);
					rContractFile.setId(rBusinessFileId);
					rContractFile.setUploadTime(new Date());

					if (!BlankUtil.isBlank(relativePath)) {
						list.add(rContractFile);
					}
				}
			}
			// All links are saved in one batch after every file has been uploaded and saved, so
			// File rows exist before the links that point at them.
			this.commonDao.batchSave(list);
			return 0;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public JsonPage loadContractFile(String contractUid,
			String contractVersion) throws Exception {
		JsonPage jsonPage = new JsonPage();
		Object[] obj = { contractUid, contractVersion };
		List list = this.commonDao
				.findObjectsByQuery(
						"FROM RContractFile cf WHERE cf.id.contract.id.contractUid=? AND cf.id.contract.id.contractVersion=? ORDER BY cf.uploadTime ASC",
						obj, 0);
		jsonPage.setRoot(list);
		return jsonPage;
	}

	/**
	 * 找到某一文件
	 */
	@Override
	public com.torleto.domain.File findFile(String fileId)
			throws RuntimeException {
		// fileId must be a decimal integer; text such as "abc" raises NumberFormatException, which
		// is rethrown wrapped.
		try {
			com.torleto.domain.File file = this.commonDao
					.getObject(Integer.valueOf(fileId),
							com.torleto.domain.File.class);
			return file;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * 找到多个文件
	 */
	@Override
	public List<com.torleto.domain.File> findFiles(String ids)
			throws RuntimeException {
		// ids is a comma-separated list such as "4,9,12"; each id is loaded with its own getObject
		// call and the result keeps the input order.
		List list = new ArrayList();
		try {
			int idLength = 0;
			String[] array = ids.split(",");
			idLength = array.length;
			for (int i = 0; i < idLength; i++) {
				list.add(this.commonDao.getObject(Integer.valueOf(array[i]),
						com.torleto.domain.File.class));
			}
			return list;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * 删除文件
	 */
	@Override
	public void deleteContractFile(String contractUid,
			String contractVersion, String fileId) throws RuntimeException {
		// Deletes this version's link to the file if present, then deletes the File row by id
		// whether or not a link was found. It returns quietly when no File row exists.
		try {
			String hsql = "from RContractFile cf where cf.id.contract.id.contractUid=? and cf.id.contract.id.contractVersion=? and cf.id.file.id=?";

			Object[] obj = { contractUid, contractVersion, Integer.valueOf(fileId) };
			RContractFile rContractFile = (RContractFile) this.commonDao
					.uniqueResultHQL(hsql, obj);
			if (rContractFile != null) {
				this.commonDao.deleteObject(rContractFile);
			}
			com.torleto.domain.File file = this.commonDao
					.getObject(Integer.valueOf(fileId),
							com.torleto.domain.File.class);
			if (file == null) {
				return;
			}
			this.commonDao.deleteObject(file);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The three comma lists are read in parallel by index: fileIds "5,6", uids "u1,u1" and
	 * versions "v1,v2" remove the links (u1,v1,5) and (u1,v2,6). File rows themselves are not
	 * touched, and shorter uid or version lists than fileIds throw ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void deleteFile(String fileIds, String contractUids,
			String contractVersions) throws Exception {
		String hsql = "from RContractFile cf where cf.id.contract.id.contractUid=? and cf.id.contract.id.contractVersion=? and cf.id.file.id=?";
		String[] array = contractUids.split(",");
		String[] versionArr = contractVersions.split(",");
		int idLength = 0;
		String[] array3 = fileIds.split(",");
		idLength = array3.length;
		for (int i = 0; i < idLength; i++) {
			Object[] obj = { array[i], versionArr[i], Integer.valueOf(array3[i]) };
			RContractFile rContractFile = (RContractFile) this.commonDao
					.uniqueResultHQL(hsql, obj);
			if (rContractFile != null)
				this.commonDao.deleteObject(rContractFile);
		}
	}

	/**
	 * Copies only the editable fields from the submitted contract onto the stored version. Status,
	 * role, type, unit, persons and version data keep their stored values.
	 */
	@Override
	public void modifycontractInfo(Contract contract) throws Exception {
		String contractUid = contract.getId().getContractUid();
		String contractVersion = contract.getId().getContractVersion();
		Contract contracts = (Contract) this.commonDao
				.uniqueResultHQL(
						"FROM Contract c WHERE c.id.contractUid=? AND c.id.contractVersion=?",
						contractUid, contractVersion);
		contracts.setName(contract.getName());
		contracts.setNo(contract.getNo());


		contracts.setCustomerProvider(contract.getCustomerProvider());
		contracts.setProject(contract.getProject());

		// A blank amountNum keeps the stored amount instead of clearing it.
		String amountNum = contract.getAmountNum();
		if (StringUtils.isNotBlank(amountNum)) {
			contracts.setAmount(Double.valueOf(amountNum));
		}

		contracts.setSCurrency(contract.getSCurrency());
		contracts.setSResourceSecret(contract.getSResourceSecret());
		contracts.setEffectiveDate(contract.getEffectiveDate());
		contracts.setExpirationDate(contract.getExpirationDate());
		contracts.setVisaDate(contract.getVisaDate());
		contracts.setMoneyArticleContent(contract.getMoneyArticleContent());
		contracts.setComm(contract.getComm());

		this.commonDao.updateObject(contracts);
	}

	/**
	 * Converts the priceNum text to price when it is not blank, then inserts or updates the
	 * target.
	 */
	@Override
	public void addContractTarget(ContractTarget contractTarget)
			throws Exception {
		String amountNum = contractTarget.getPriceNum();
		if (StringUtils.isNotBlank(amountNum)) {
			contractTarget
					.setPrice(Double.valueOf(Double.parseDouble(amountNum)));
		}
		this.commonDao.saveOrUpdate(contractTarget);
	}

	@Override
	public void deleteContractTarget(ContractTarget contractTarget)
			throws Exception {
		this.commonDao.deleteObject(contractTarget);
	}

	/**
	 * Returns 1 and saves nothing when another pay plan of the same version already has this name;
	 * otherwise stores the amount and returns 0.
	 */
	@Override
	public int addContractPayPlan(ContractPayPlan contractPayPlan)
			throws Exception {
		String name = contractPayPlan.getName();
		// A null batch uid marks a new plan: it receives a generated uid and verificationed false,
		// and its name is compared with every plan of the version. An existing plan is compared
		// with the others only, excluding its own batch uid.
		if (contractPayPlan.getId().getBatchUid() == null) {
			contractPayPlan.getId().setBatchUid(RandomUUID32.getUUID32());
			contractPayPlan.setVerificationed(Boolean.valueOf(false));
			List list = this.commonDao
					.findObjectsByQuery(
							"from ContractPayPlan cpp where cpp.name=? and cpp.id.contract.id.contractUid=? and cpp.id.contract.id.contractVersion=?",
							new Object[] {
									name,
									contractPayPlan.getId().getContract()
											.getId().getContractUid(),
									contractPayPlan.getId().getContract()
											.getId().getContractVersion() }, 0);
			if (list.size() > 0) {
				return 1;
			}
		} else {
			List list = this.commonDao
					.findObjectsByQuery(
							"from ContractPayPlan cpp where cpp.name=? and cpp.id.batchUid<>? and cpp.id.contract.id.contractUid=?  and cpp.id.contract.id.contractVersion=?",
							new Object[] {
									name,
									contractPayPlan.getId().getBatchUid(),
									contractPayPlan.getId().getContract()
											.getId().getContractUid(),
									contractPayPlan.getId().getContract()
											.getId().getContractVersion() }, 0);
			if (list.size() > 0) {
				return 1;
			}
		}
		// The amount text is parsed only after the name check has passed.
		String amountNum = contractPayPlan.getAmountNum();
		if (StringUtils.isNotBlank(amountNum)) {
			contractPayPlan
					.setAmount(Double.valueOf(Double.parseDouble(amountNum)));
		}
		this.commonDao.saveOrUpdate(contractPayPlan);
		return 0;
	}

	@Override
	public void deleteContractPayPlan(ContractPayPlan contractPayPlan)
			throws Exception {
		this.commonDao.deleteObject(contractPayPlan);
	}

	/**
	 * Marks the checkpoint finished by setting beFinished to 1 and saves it together with whatever
	 * other fields the caller filled in.
	 */
	@Override
	@SendMessage
	public void modifyCheckResult(ContractCheckPoint contractCheckPoint,
			User user, List<ContractCheckPoint> cancelIds) throws Exception {
		contractCheckPoint.setBeFinished(Short.valueOf((short) 1));
		this.commonDao.saveOrUpdate(contractCheckPoint);
	}

	/**
	 * Builds the HQL for the advanced search and fills params alongside it, so that every :name in
	 * the returned string has an entry. Only non-deleted contracts of the given type are matched
	 * where the user is the responsible person or creator, or holds an auth row for the uid. bl
	 * drops status 3.
	 */
	private static String buildAdvancedContractQuery(short contractType,
			Contract contract, Object[] date, Map<String, Object> params,
			boolean bl, List<RContractAuth> contractAuths, User user)
			throws Exception {
		StringBuffer hsql = new StringBuffer();
		hsql.append("from Contract c where c.deleted IS FALSE");
		String auths = "";
		// The uid in-list is added only when the user has auth rows; an empty list would leave the
		// :uid parameter without values.
		if (contractAuths.size() > 0) {
			String[] uids = new String[contractAuths.size()];
			for (int i = 0; i < contractAuths.size(); i++) {
				RContractAuth rca = contractAuths.get(i);
				uids[i] = rca.getId().getContract().getId().getContractUid();
			}
			auths = " or c.id.contractUid in(:uid)";
			params.put("uid", uids);
		}
		hsql.append(" and (c.personByPersonId.id=:person or c.creatorId.id=:creator"
				+ auths + ")");
		// The type id is concatenated as a number rather than bound, which is possible because it
		// is a short and cannot carry other text.
		hsql.append(" and c.SContractType.id=" + contractType);
		params.put("person", user.getId());
		params.put("creator", user.getId());
		if (bl) {
			hsql.append(" and c.SContractStatus.id !=3");
		}

		if (!StringUtils.isBlank(contract.getName())) {
			hsql.append(" and c.name like :conName");
			// Name and number filters are substring matches: "abc" is bound as "%abc%".
			params.put("conName", "%" + contract.getName() + "%");
		}
		if (!StringUtils.isBlank(contract.getNo())) {
			hsql.append(" and c.no like :conNo");
			params.put("conNo", "%" + contract.getNo() + "%");
		}
		// date holds four slots: [0] and [1] are the amount bounds and apply only when both are
		// present; [2] and [3] are effective-date strings parsed by DateUtil. Slots 2 and 3 must
		// be non-null, since toString is called on them, and a blank string skips that bound.
		if ((date[0] != null) && (date[1] != null)) {
			hsql.append(" and c.amount between :mstrat and :mfinish");

			params.put("mstrat", date[0]);
			params.put("mfinish", date[1]);
		}

		if (!BlankUtil.isBlank(date[2].toString())) {
			hsql.append(" and c.effectiveDate >=:effectiveStart");
			params.put("effectiveStart", DateUtil.parse(date[2].toString()));
		}
		if (!BlankUtil.isBlank(date[3].toString())) {
			hsql.append(" and c.effectiveDate <=:effectiveEnd");
			params.put("effectiveEnd", DateUtil.parse(date[3].toString()));
		}

		// The project, customer, unit and person filters read nested objects of the probe
		// contract, so those objects must exist even when their ids are empty.
		if (contract.getProject().getId() != null) {
			hsql.append(" and c.project.id=:conProjectId");
			params.put("conProjectId", contract.getProject().getId());
		}

		if (!StringUtils.isBlank(contract.getCustomerProvider()
				.getCustomerUid())) {
			hsql.append(" and c.customerProvider.customerUid=:conCustomerUid");
			params.put("conCustomerUid", contract.getCustomerProvider()
					.getCustomerUid());
		}

		if (contract.getUnit().getId() != null) {
			hsql.append(" and c.unit.id=:conUnitId");
			params.put("conUnitId", contract.getUnit().getId());
		}
		if (contract.getPersonByPersonId().getId() != null) {
			hsql.append(" and c.personByPersonId.id=:conPersonId");
			params.put("conPersonId", contract.getPersonByPersonId().getId());
		}
		hsql.append(" ORDER BY c.name,c.changeDate DESC");

		return hsql.toString();
	}

	/**
	 * Builds the quick-search HQL with the same access, type and status-3 rules as the advanced
	 * builder, but binds the type as a parameter and adds no ORDER BY.
	 */
	private static String buildFuzzyContractQuery(Short contractType,
			String keyword, Map<String, Object> params, boolean bl, User user,
			List<RContractAuth> contractAuths) throws Exception {
		StringBuffer hsql = new StringBuffer();
		String auths = "";
		if (contractAuths.size() > 0) {
			String[] uids = new String[contractAuths.size()];
			for (int i = 0; i < contractAuths.size(); i++) {
				RContractAuth rca = contractAuths.get(i);
				uids[i] = rca.getId().getContract().getId().getContractUid();
			}
			auths = " or c.id.contractUid in(:uid)";
			params.put("uid", uids);
		}

		hsql.append("from Contract c where c.deleted IS FALSE");
		hsql.append(" and (c.personByPersonId.id=:person or c.creatorId.id=:creator"
				+ auths + ")");
		hsql.append(" and c.SContractType.id=:typeId");
		params.put("typeId", contractType);
		params.put("person", user.getId());
		params.put("creator", user.getId());
		if (bl) {
			hsql.append(" and c.SContractStatus.id !=3");
		}

		// One keyword is matched as a substring against name, number, comm, money article content
		// and role name joined with OR, so a hit in any of the five fields selects the contract.
		if (!StringUtils.isBlank(keyword)) {
			hsql.append(" and (c.name like :conName");
			hsql.append(" or c.no like :conNo");
			hsql.append(" or c.comm like :conComm");

			hsql.append(" or c.moneyArticleContent like :conContent");

			hsql.append(" or c.SContractRole.name like :conRole)");
			params.put("conName", "%" + keyword + "%");
			params.put("conNo", "%" + keyword + "%");
			params.put("conComm", "%" + keyword + "%");

			params.put("conContent", "%" + keyword + "%");

			params.put("conRole", "%" + keyword + "%");
		}
		return hsql.toString();
	}

	/**
	 * Finds the version shown as "previous" in a tree tooltip. A version with no operator is
	 * treated as original and has none. Otherwise it takes, among other versions of the uid, the
	 * one with the latest change-effective date not after this version's and with an earlier
	 * change date. If there is none, it falls back to a version without an operator, and it
	 * returns null when neither exists.
	 */
	private Contract findPreviousVersion(Contract contract) throws Exception {
		Contract prevContract = null;
		if (contract.getPersonByOperatorId() == null) {
			return null;
		}

		List list = new ArrayList();
		if ((list = this.commonDao
				.findObjectsByQuery(
						"from Contract c where c.id.contractUid=? and c.id.contractVersion<> ? and c.changeEffectiveDate is not null and c.changeEffectiveDate <=? and c.changeDate < ? order by c.changeEffectiveDate desc",
						new Object[] { contract.getId().getContractUid(),
								contract.getId().getContractVersion(),
								contract.getChangeEffectiveDate(),
								contract.getChangeDate() }, 0)).size() > 0) {
			prevContract = (Contract) list.get(0);
		} else {
			List list1 = new ArrayList();
			if ((list1 = this.commonDao
					.findObjectsByQuery(
							"from Contract c where c.id.contractUid= ? and c.id.contractVersion<> ? and c.personByOperatorId.id is null",
							new Object[] { contract.getId().getContractUid(),
									contract.getId().getContractVersion() }, 0))
					.size() > 0) {
				prevContract = (Contract) list1.get(0);
			}
		}
		return prevContract;
	}

	/**
	 * Builds the tree label using the same two queries as findPreviousVersion. With no operator
	 * the name gets the original suffix. When k earlier effective versions exist the suffix is
	 * change number k+1, so two earlier versions give "(变更3)". When only an operator-less version
	 * exists it is "(变更1)".
	 */
	private String getVersionedContractName(Contract contract) throws Exception {
		String name = "";
		if (contract.getPersonByOperatorId() == null) {
			name = contract.getName() + "(原始合同)";
			return name;
		}

		List list = new ArrayList();
		if ((list = this.commonDao
				.findObjectsByQuery(
						"from Contract c where c.id.contractUid=? and c.id.contractVersion<> ? and c.changeEffectiveDate is not null and c.changeEffectiveDate <=? and c.changeDate < ? order by c.changeEffectiveDate desc",
						new Object[] { contract.getId().getContractUid(),
								contract.getId().getContractVersion(),
								contract.getChangeEffectiveDate(),
								contract.getChangeDate() }, 0)).size() > 0) {
			name = contract.getName() + "(变更" + (list.size() + 1) + ")";
		} else {
			List list1 = new ArrayList();
			if ((list1 = this.commonDao
					.findObjectsByQuery(
							"from Contract c where c.id.contractUid= ? and c.id.contractVersion<> ? and c.personByOperatorId.id is null",
							new Object[] { contract.getId().getContractUid(),
									contract.getId().getContractVersion() }, 0))
					.size() > 0) {
				name = contract.getName() + "(变更1)";
			} else
				name = contract.getName() + "(原始合同)";
		}
		return name;
	}

	/**
	 * Produces the tree-node HTML. With a previous version the node gets a title tooltip listing
	 * that version's name, number, amount, currency and change time, separated by the &#xd; line
	 * break entity, plus the change icon. Without one it gets a plain span titled 原始合同.
	 */
	@SuppressWarnings({ "static-access", "unused" })
	private static String buildChangeTitleHtml(Contract prevContract,
			String name) throws Exception {
		StringBuffer buffer = new StringBuffer();
		if (prevContract != null) {
			buffer.append("<span title='变更前一版本:&#xd;");
			// Text placed inside the single-quoted title attribute goes through escapeHtmlText so
			// quotes and tags cannot end the attribute early.
			buffer.append("合同名称:" + escapeHtmlText(prevContract.getName()) + " &#xd;");

			String tempNo = StringUtils.isNotBlank(prevContract.getNo()) ? prevContract
					.getNo() : "";
			buffer.append("合同编号:" + escapeHtmlText(tempNo) + " &#xd;");
			String tempAmount = "";
			if (prevContract.getAmount() != null) {
				// Amounts above 10000 are shown in units of 10000 rounded to four decimals:
				// 123456.78 becomes 12.345678, then round(123456.78)=123457, then 12.3457, giving
				// "12.3457万". Smaller amounts print as the raw Double text, for example "9500.0".
				if (prevContract.getAmount().doubleValue() > 10000.0D) {
					double dd = prevContract.getAmount().doubleValue()
							/ 10000.0D;
					double pp2 = Math.round(dd * 10000.0D);
					double amount1 = pp2 / 10000.0D;
					tempAmount = Double.toString(amount1) + "万";
				} else {
					tempAmount = prevContract.getAmount() + "";
				}

			}

			String currencyName = prevContract.getSCurrency().getName();
			// The currency named 人民币 is displayed as 元; any other currency shows its stored name.
			if (currencyName.equals("人民币")) {
				currencyName = "元";
			}
			buffer.append("合同金额:" + tempAmount + "(" + escapeHtmlText(currencyName) + ")"
					+ " &#xd;");

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			buffer.append("变更时间:" + df.format(prevContract.getChangeDate())
					+ " &#xd;'>");
			buffer.append(escapeHtmlText(name)
					+ "<img align='absbottom' src='images/business/contract/contract_change.gif'/></span>");
		} else {
			buffer.append("<span title='原始合同'>" + escapeHtmlText(name) + "</span>");
		}
		return buffer.toString();
	}

	/**
	 * Fills a contract-type node with one leaf per visible version. Visibility means the user is
	 * creator or responsible person, or holds an auth row for the uid. The node is returned either
	 * way, and children are set only when at least one contract matches.
	 */
	private ChildTreeNode addContractChildren(short contractType,
			ChildTreeNode node, Short roleId, String status, User user)
			throws Exception {
		Map<String, Object> params = new HashMap();
		List list1 = new ArrayList();
		List<RContractAuth> contractAuths = loadUserAuths(user);

		String[] userReadUid = null;
		if (contractAuths.size() > 0) {
			userReadUid = new String[contractAuths.size()];
			for (int i = 0; i < contractAuths.size(); i++) {
				RContractAuth rca = contractAuths.get(i);
				userReadUid[i] = rca.getId().getContract().getId()
						.getContractUid();
			}
		}
		// A blank status filter defaults to "1,2", so contracts with status 3 are hidden unless
		// the caller asks for them.
		if (BlankUtil.isBlank(status)) {
			status = "1,2";
		}

		// Three query shapes: with auth uids and a non-zero role, with auth uids and role 0
		// meaning any role, and without auth uids. The last leaves out the in-list, which would
		// otherwise be empty. roleId is only read in the first branch.
		if ((userReadUid != null) && (userReadUid.length > 0)) {
			if (roleId.shortValue() != 0) {
				params.clear();
				String hql = "FROM Contract c WHERE (c.id.contractUid in(:uid) or c.creatorId.id=:userid or c.personByPersonId.id=:userid) and c.SContractType.id=:typeid AND c.deleted IS FALSE AND c.SContractRole.id=:roleid and c.SContractStatus.id in(:statusId) ORDER BY c.name,c.changeDate DESC";
				params.put("uid", userReadUid);
				params.put("userid", user.getId());
				params.put("typeid", Short.valueOf(contractType));
				params.put("roleid", roleId);
				params.put("statusId", parseShortArray(status));
				list1 = this.commonDao.findObjectsByQueryNamedParam(hql,
						params, 0);
			} else {
				params.clear();
				String hql = "FROM Contract c WHERE (c.id.contractUid in(:uid) or c.creatorId.id=:userid or c.personByPersonId.id=:userid) and c.SContractType.id=:typeid  AND  c.deleted IS FALSE AND c.SContractStatus.id in(:statusId) ORDER BY c.name, c.changeDate DESC";
				params.put("uid", userReadUid);
				params.put("userid", user.getId());
				params.put("typeid", Short.valueOf(contractType));
				params.put("statusId", parseShortArray(status));
				list1 = this.commonDao.findObjectsByQueryNamedParam(hql,
						params, 0);
			}
		} else {
			params.clear();
			String hql = "FROM Contract c WHERE (c.creatorId.id=:userid or c.personByPersonId.id=:userid) and c.SContractType.id=:typeid  AND  c.deleted IS FALSE AND c.SContractStatus.id in(:statusId) ORDER BY c.name, c.changeDate DESC";
			params.put("userid", user.getId());
			params.put("typeid", Short.valueOf(contractType));
			params.put("statusId", parseShortArray(status));
			list1 = this.commonDao.findObjectsByQueryNamedParam(hql, params, 0);
		}

		List<ChildTreeNode> childs = new ArrayList();
		if ((list1 != null) && (!list1.isEmpty())) {
			List<Contract> contracts = list1;
			for (Contract contract : contracts) {
				ChildTreeNode childTreeNode = new ChildTreeNode();
				Contract contractPrev = findPreviousVersion(contract);
				childTreeNode.setText(buildChangeTitleHtml(contractPrev,
						getVersionedContractName(contract)));
				childTreeNode.setLeaf(true);
				childTreeNode.setExpandable(false);
				childTreeNode.setTypeId(contract.getSContractType().getId());
				childTreeNode.setContractUid(contract.getId().getContractUid());
				childTreeNode.setContractVersion(contract.getId()
						.getContractVersion());
				childTreeNode.setStatusId(contract.getSContractStatus().getId()
						.shortValue());
				childTreeNode.setIconCls(getContractIconCls(contract));
				childTreeNode.setCreatorId(contract.getCreatorId().getId());
				childTreeNode.setPersonId(contract.getPersonByPersonId()
						.getId());
				// When several auth rows match the contract uid, the last one in the list decides
				// the view and financial permission ids on the node.
				if (contractAuths.size() > 0) {
					for (RContractAuth rca : contractAuths) {
						if (rca.getId().getContract().getId().getContractUid()
								.equals(contract.getId().getContractUid())) {
							childTreeNode.setPermis(rca
									.getSContractPrivilege().getId());
							childTreeNode.setFinaPerm(rca
									.getSFinancialPrivilege().getId());
						}

					}

				}

				// The ids set a few lines earlier are overwritten here with flags: 1 when the
				// user's person is the creator or responsible person, 0 otherwise.
				if (contract.getCreatorId().getId()
						.equals(user.getPerson().getId())) {
					childTreeNode.setCreatorId(1);
				} else {
					childTreeNode.setCreatorId(0);
				}
				if (contract.getPersonByPersonId().getId()
						.equals(user.getPerson().getId())) {
					childTreeNode.setPersonId(1);
				} else {
					childTreeNode.setPersonId(0);
				}
				childs.add(childTreeNode);
			}

			node.setChildren(childs);
			return node;
		}
		return node;
	}

	/**
	 * All contract auth rows of the user across every contract and version; the tree builders
	 * reuse this list both for the query and for per-node permissions.
	 */
	private List<RContractAuth> loadUserAuths(User user) throws Exception {
		String hql;
		List userReadList = new ArrayList();
		hql = "from RContractAuth r where r.person.id = ?";
		userReadList = this.commonDao.findObjectsByQuery(hql, user.getId(), 0);
		return userReadList;
	}

	/**
	 * "1,2" becomes [1, 2]; blank input returns null. Parts are not trimmed, so "1, 2" throws
	 * NumberFormatException on " 2".
	 */
	private static Short[] parseShortArray(String statusOrder) throws Exception {
		Short[] statusNoArr = null;
		if (!BlankUtil.isBlank(statusOrder)) {
			String[] statusOrdersStr = statusOrder.split(",");
			statusNoArr = new Short[statusOrdersStr.length];
			for (int i = 0; i < statusOrdersStr.length; i++) {
				statusNoArr[i] = Short.valueOf(Short.parseShort(statusOrdersStr[i]));
			}
		}
		return statusNoArr;
	}

	/**
	 * Combines a prefix from the status with a suffix from the role: status 2 and role 1 give
	 * "contract_do_icon_first". Statuses other than 1, 2 and 3 give an empty class.
	 */
	private String getContractIconCls(Contract contract) throws Exception {
		String iconCls = "";
		short statusId = contract.getSContractStatus().getId().shortValue();
		short roleId = contract.getSContractRole().getId().shortValue();
		if (statusId == 3) {
			iconCls = "contract_stop_icon_" + getRoleSuffix(Short.valueOf(roleId));
		} else if (statusId == 2) {
			iconCls = "contract_do_icon_" + getRoleSuffix(Short.valueOf(roleId));
		} else if (statusId == 1) {
			iconCls = "contract_unPublish_icon_"
					+ getRoleSuffix(Short.valueOf(roleId));
		}
		return iconCls;
	}

	/**
	 * Role 1 maps to "first", role 2 to "second", and every other role id to "third".
	 */
	private static String getRoleSuffix(Short roleId) throws Exception {
		if (roleId.shortValue() == 1)
			return "first";
		if (roleId.shortValue() == 2)
			return "second";
		return "third";
	}

	/**
	 * Produces one expandable node per SContractType in ord order and asks addContractChildren to
	 * fill each one. Per type this costs one auth query and one contract query, plus two version
	 * lookups for every contract listed.
	 */
	@Override
	public JsonPage loadContractTreeList(Short roleId, String statusIds,
			User user) throws Exception {
		List list = this.commonDao.findObjectsByQuery(
				"FROM SContractType s ORDER BY s.ord", null, 0);
		List<ChildTreeNode> childsTreeNodes = new ArrayList();
		if (!list.isEmpty()) {
			List<SContractType> stypes = list;
			for (SContractType sct : stypes) {
				ChildTreeNode childTreeNode = new ChildTreeNode();
				childTreeNode.setText(sct.getName());
				childTreeNode.setExpandable(true);
				childTreeNode.setLeaf(false);
				childTreeNode.setTypeId(sct.getId());
				childTreeNode.setIconCls("contract_tree_icon");
				addContractChildren(sct.getId().shortValue(), childTreeNode,
						roleId, statusIds, user);
				childsTreeNodes.add(childTreeNode);
			}

		}

		JsonPage jsonPage = new JsonPage();
		jsonPage.setRoot(childsTreeNodes);
		return jsonPage;
	}

	/**
	 * Same shape as loadContractTreeList but fills each type with the advanced search filters
	 * carried by contract and date.
	 */
	@Override
	public JsonPage loadAdvancedContractTreeList(Contract contract,
			Object[] date, boolean bl, User user) throws Exception {
		List list = this.commonDao.findObjectsByQuery(
				"FROM SContractType s ORDER BY s.ord", null, 0);
		List<ChildTreeNode> childsTreeNodes = new ArrayList();
		if (!list.isEmpty()) {
			List<SContractType> stypes = list;
			for (SContractType sct : stypes) {
				ChildTreeNode childTreeNode = new ChildTreeNode();
				childTreeNode.setText(sct.getName());
				childTreeNode.setExpandable(true);
				childTreeNode.setLeaf(false);
				childTreeNode.setTypeId(sct.getId());
				childTreeNode.setIconCls("contract_tree_icon");
				addAdvancedChildren(childTreeNode, sct.getId(), contract, date,
						bl, user);
				childsTreeNodes.add(childTreeNode);
			}
		}
		JsonPage jsonPage = new JsonPage();
		jsonPage.setRoot(childsTreeNodes);
		return jsonPage;
	}

	/**
	 * A fresh params map per type keeps bindings from one type's query out of the next. Leaves are
	 * built exactly as in addContractChildren, including the versioned label and the 1/0 creator
	 * and person flags.
	 */
	private ChildTreeNode addAdvancedChildren(ChildTreeNode node,
			Short contractTypeId, Contract contract, Object[] data, boolean bl,
			User user) throws Exception {
		List<RContractAuth> userAuths = loadUserAuths(user);
		Map<String, Object> params = new HashMap();

		String hql = buildAdvancedContractQuery(contractTypeId.shortValue(),
				contract, data, params, bl, userAuths, user);
		List list = this.commonDao.findObjectsByQueryNamedParam(hql, params, 0);
		List<ChildTreeNode> childs = new ArrayList();
		if (!list.isEmpty()) {
			List<Contract> contracts = list;
			for (Contract c : contracts) {
				ChildTreeNode childTreeNode = new ChildTreeNode();
				Contract cb = findPreviousVersion(c);
				childTreeNode.setText(buildChangeTitleHtml(cb,
						getVersionedContractName(c)));
				childTreeNode.setLeaf(true);
				childTreeNode.setExpandable(false);
				childTreeNode.setTypeId(c.getSContractType().getId());
				childTreeNode.setContractUid(c.getId().getContractUid());
				childTreeNode.setContractVersion(c.getId().getContractVersion());
				childTreeNode.setStatusId(c.getSContractStatus().getId()
						.shortValue());
				childTreeNode.setIconCls(getContractIconCls(c));
				if (userAuths.size() > 0) {
					for (RContractAuth rca : userAuths) {
						if (c.getId().getContractUid()
								.equals(rca.getId().getContract().getId()
										.getContractUid())) {
							childTreeNode.setPermis(rca
									.getSContractPrivilege().getId());
							childTreeNode.setFinaPerm(rca
									.getSFinancialPrivilege().getId());
						}
					}
				}
				if (c.getCreatorId().getId().equals(user.getPerson().getId())) {
					childTreeNode.setCreatorId(1);
				} else {
					childTreeNode.setCreatorId(0);
				}
				if (c.getPersonByPersonId().getId()
						.equals(user.getPerson().getId())) {
					childTreeNode.setPersonId(1);
				} else {
					childTreeNode.setPersonId(0);
				}
				childs.add(childTreeNode);
			}

			node.setChildren(childs);
			return node;
		}
		return node;
	}

	/**
	 * Same shape as the other tree loaders, filling each type node through the keyword search.
	 */
	@Override
	public JsonPage loadFuzzyContractTreeList(String keyword, boolean bl,
			User user) throws Exception {
		List list = this.commonDao.findObjectsByQuery(
				"FROM SContractType s ORDER BY s.ord", null, 0);
		List<ChildTreeNode> childsTreeNodes = new ArrayList();
		if (!list.isEmpty()) {
			List<SContractType> stypes = list;
			for (SContractType sct : stypes) {
				ChildTreeNode childTreeNode = new ChildTreeNode();
				childTreeNode.setText(sct.getName());
				childTreeNode.setExpandable(true);
				childTreeNode.setLeaf(false);
				childTreeNode.setTypeId(sct.getId());
				childTreeNode.setIconCls("contract_tree_icon");
				addFuzzyChildren(childTreeNode, sct.getId(), keyword, bl, user);
				childsTreeNodes.add(childTreeNode);
			}
		}

		JsonPage jsonPage = new JsonPage();
		jsonPage.setRoot(childsTreeNodes);
		return jsonPage;
	}

	/**
	 * Unlike the other two leaf builders, the label here is the plain contract name without the
	 * version suffix, though the tooltip still describes the previous version.
	 */
	private ChildTreeNode addFuzzyChildren(ChildTreeNode node,
			Short contractTypeId, String keyword, boolean bl, User user)
			throws Exception {
		Map<String, Object> params = new HashMap();

		List<RContractAuth> userAuths = loadUserAuths(user);
		String hql = buildFuzzyContractQuery(contractTypeId, keyword, params,
				bl, user, userAuths);
		List list = this.commonDao.findObjectsByQueryNamedParam(hql, params, 0);
		List<ChildTreeNode> childs = new ArrayList();
		if (!list.isEmpty()) {
			List<Contract> contracts = list;
			for (Contract c : contracts) {
				ChildTreeNode childTreeNode = new ChildTreeNode();
				Contract cb = findPreviousVersion(c);
				childTreeNode
						.setText(buildChangeTitleHtml(cb, c.getName()) + "");
				childTreeNode.setLeaf(true);
				childTreeNode.setExpandable(false);
				childTreeNode.setTypeId(c.getSContractType().getId());
				childTreeNode.setContractUid(c.getId().getContractUid());
				childTreeNode.setContractVersion(c.getId().getContractVersion());
				childTreeNode.setStatusId(c.getSContractStatus().getId()
						.shortValue());
				childTreeNode.setIconCls(getContractIconCls(c));

				if (userAuths.size() > 0) {
					for (RContractAuth rca : userAuths) {
						if (c.getId().getContractUid()
								.equals(rca.getId().getContract().getId()
										.getContractUid())) {
							childTreeNode.setPermis(rca
									.getSContractPrivilege().getId());
							childTreeNode.setFinaPerm(rca
									.getSFinancialPrivilege().getId());
						}
					}
				}

				if (c.getCreatorId().getId().equals(user.getPerson().getId())) {
					childTreeNode.setCreatorId(1);
				} else {
					childTreeNode.setCreatorId(0);
				}
				if (c.getPersonByPersonId().getId()
						.equals(user.getPerson().getId())) {
					childTreeNode.setPersonId(1);
				} else {
					childTreeNode.setPersonId(0);
				}
				childs.add(childTreeNode);
			}

			node.setChildren(childs);
			return node;
		}
		return node;
	}

	/**
	 * Assigns a Person carrying only the given id, with no lookup. Nothing happens when the
	 * version does not exist.
	 */
	@Override
	public void modifyChargePerson(Integer personId, String contractUid,
			String contractVersion) throws Exception {
		Contract contract = (Contract) this.commonDao
				.uniqueResultHQL(
						"FROM Contract c WHERE c.id.contractUid=? AND c.id.contractVersion=?",
						new Object[] { contractUid, contractVersion });
		if (contract != null) {
			Person person = new Person();
			person.setId(personId);
			contract.setPersonByPersonId(person);
			this.commonDao.updateObject(contract);
		}
	}

	/**
	 * The unit is loaded by id; when no unit matches, the contract's unit becomes null.
	 */
	@Override
	public void modifyContractUnit(Integer unitId, String contractUid,
			String contractVersion) throws Exception {
		Contract contract = (Contract) this.commonDao
				.uniqueResultHQL(
						"FROM Contract c WHERE c.id.contractUid=? AND c.id.contractVersion=?",
						new Object[] { contractUid, contractVersion });
		if (contract != null) {
			Unit unit = (Unit) this.commonDao.uniqueResultHQL(
					"FROM Unit u WHERE u.id=?", new Object[] { unitId });
			contract.setUnit(unit);
			this.commonDao.updateObject(contract);
		}
	}

	/**
	 * Writes the given status id with no check of the current status; unknown versions are
	 * ignored.
	 */
	@Override
	public void modifyContractStatus(Short statusId, String contractUid,
			String contractVersion) throws Exception {
		Contract contract = (Contract) this.commonDao
				.uniqueResultHQL(
						"FROM Contract c WHERE c.id.contractUid=? AND c.id.contractVersion=?",
						new Object[] { contractUid, contractVersion });
		if (contract != null) {
			SContractStatus sContractStatus = new SContractStatus();
			sContractStatus.setId(statusId);
			contract.setSContractStatus(sContractStatus);
			this.commonDao.updateObject(contract);
		}
	}

	/**
	 * Pages the non-deleted versions of the uid that currently have status 2, matched by uid
	 * alone. The -1 arguments go to the DAO as limit and start.
	 */
	@Override
	public JsonPage selectPushChangeContract(String contractUid,
			String contractVersion) throws Exception {
		String hql = "from Contract c where c.id.contractUid=? and c.SContractStatus.id=2 and c.deleted IS FALSE";
		JsonPage jsonPage = this.commonDao.getPageByHql(hql, contractUid, -1,
				-1);
		return jsonPage;
	}

	/**
	 * Creates a new version as a property copy of the given one, with a generated version uid,
	 * change date now, the user's person as operator and status 1. It then copies every child
	 * record type onto it. The new contract is saved first because each copied child points at it.
	 */
	@Override
	@SendMessage
	public void modifyContractChange(String contractUid,
			String contractVersion, String changeComm, User user)
			throws Exception {
		Contract oldVersion = (Contract) this.commonDao
				.uniqueResultHQL(
						"FROM Contract c WHERE c.id.contractUid=? AND c.id.contractVersion=?",
						contractUid, contractVersion);
		Contract newVersioin = (Contract) BeansUtil.copyProperties(oldVersion,
				Contract.class);

		ContractId id = new ContractId();
		id.setContractUid(contractUid);
		id.setContractVersion(RandomUUID32.getUUID32());
		newVersioin.setId(id);
		newVersioin.setChangeDate(new Date());
		SContractStatus status = new SContractStatus();
		status.setId(Short.valueOf((short) 1));
		newVersioin.setPersonByOperatorId(user.getPerson());

		newVersioin.setSContractStatus(status);
		this.commonDao.saveObject(newVersioin);

		// Target copies keep their own identifier fields and only switch their contract to the new
		// version.
		List list = this.commonDao
				.findObjectsByQuery(
						"FROM ContractTarget ct WHERE ct.id.contract.id.contractUid=? AND ct.id.contract.id.contractVersion=?",
						new Object[] { contractUid, contractVersion }, 0);
		if (!list.isEmpty()) {
			List<ContractTarget> newList = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				ContractTarget contractTarget = (ContractTarget) list.get(i);
				ContractTarget copyTarget = (ContractTarget) BeansUtil
						.copyProperties(contractTarget, ContractTarget.class);
				copyTarget.getId().setContract(newVersioin);
				newList.add(copyTarget);
			}
			if (!newList.isEmpty()) {
				this.commonDao.batchSave(newList);
			}
		}

		// Checkpoint copies receive fresh point uids so they do not share keys with the
		// checkpoints of the old version.
		list = this.commonDao
				.findObjectsByQuery(
						"FROM ContractCheckPoint ct WHERE ct.id.contract.id.contractUid=? AND ct.id.contract.id.contractVersion=?",
						new Object[] { contractUid, contractVersion }, 0);
		if (!list.isEmpty()) {
			List<ContractCheckPoint> newList = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				ContractCheckPoint contractCheckPoint = (ContractCheckPoint) list
						.get(i);
				ContractCheckPoint copyContractCheckPoint = (ContractCheckPoint) BeansUtil
						.copyProperties(contractCheckPoint,
								ContractCheckPoint.class);
				copyContractCheckPoint.getId().setContract(newVersioin);
				copyContractCheckPoint.getId().setPointUid(
						RandomUUID32.getUUID32());
				newList.add(copyContractCheckPoint);
			}
			if (!newList.isEmpty()) {
				this.commonDao.batchSave(newList);
			}
		}

		// Pay records are read before the plans so each one can be attached to the copy of the
		// plan it belonged to.
		List list2 = this.commonDao
				.findObjectsByQuery(
						"FROM ContractPayRecords cr WHERE cr.id.contractPayPlan.id.contract.id.contractUid=? AND cr.id.contractPayPlan.id.contract.id.contractVersion=?",
						new Object[] { contractUid, contractVersion }, 0);

		list = this.commonDao
				.findObjectsByQuery(
						"FROM ContractPayPlan ct WHERE ct.id.contract.id.contractUid=? AND ct.id.contract.id.contractVersion=?",
						new Object[] { contractUid, contractVersion }, 0);
		if (!list.isEmpty()) {
			List<ContractPayPlan> newList = new ArrayList();
			List thisNewList = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				ContractPayPlan contractPayPlan = (ContractPayPlan) list.get(i);
				ContractPayPlan copyPayPlan = (ContractPayPlan) BeansUtil
						.copyProperties(contractPayPlan, ContractPayPlan.class);
				copyPayPlan.getId().setContract(newVersioin);
				if (!list2.isEmpty()) {
					for (int j = 0; j < list2.size(); j++) {
						ContractPayRecords cp = (ContractPayRecords) list2
								.get(j);
						ContractPayRecords cpNew = (ContractPayRecords) BeansUtil
								.copyProperties(cp, ContractPayRecords.class);
						// Records are matched to a plan copy through the batch uid that the copy
						// still shares with the old plan. The copy gets its new batch uid only
						// after this loop, at which point the records already referencing that
						// copy carry the new uid too.
						if (cp.getId().getContractPayPlan().getId()
								.getBatchUid()
								.equals(copyPayPlan.getId().getBatchUid())) {
							cpNew.getId().setContractPayPlan(copyPayPlan);
							cpNew.getId().getContractPayPlan().getId()
									.setContract(newVersioin);
							cpNew.getId().setPayRecordsUid(
									RandomUUID32.getUUID32());
							thisNewList.add(cpNew);
						}

					}

				}

				copyPayPlan.getId().setBatchUid(RandomUUID32.getUUID32());
				newList.add(copyPayPlan);
			}
			// Plans are saved before records because each record copy points at a plan copy.
			if (!newList.isEmpty()) {
				this.commonDao.batchSave(newList);
			}
			if (!thisNewList.isEmpty()) {
				this.commonDao.batchSave(thisNewList);
			}
		}

		// Link copies point the new version at the same File rows, so files are shared between
		// versions rather than duplicated.
		list = this.commonDao
				.findObjectsByQuery(
						"FROM RContractFile cf WHERE cf.id.contract.id.contractUid=? AND cf.id.contract.id.contractVersion=?",
						new Object[] { contractUid, contractVersion }, 0);
		if (!list.isEmpty()) {
			List<RContractFile> newList = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				RContractFile rContractFile = (RContractFile) list.get(i);
				RContractFile copyRContractFile = (RContractFile) BeansUtil
						.copyProperties(rContractFile, RContractFile.class);
				copyRContractFile.getId().setContract(newVersioin);
				newList.add(copyRContractFile);
			}
			if (!newList.isEmpty()) {
				this.commonDao.batchSave(newList);
			}
		}

		// Notes and invoices are copied like checkpoints, each with a newly generated uid.
		list = this.commonDao
				.findObjectsByQuery(
						"FROM ContractNote cn WHERE cn.id.contract.id.contractUid=? AND cn.id.contract.id.contractVersion=?",
						new Object[] { contractUid, contractVersion }, 0);
		if (!list.isEmpty()) {
			List<ContractNote> newList = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				ContractNote contractNote = (ContractNote) list.get(i);
				ContractNote copyContractNote = (ContractNote) BeansUtil
						.copyProperties(contractNote, ContractNote.class);
				copyContractNote.getId().setContract(newVersioin);
				copyContractNote.getId().setUid(RandomUUID32.getUUID32());
				newList.add(copyContractNote);
			}
			if (!newList.isEmpty()) {
				this.commonDao.batchSave(newList);
			}
		}

		list = this.commonDao
				.findObjectsByQuery(
						"FROM Invoice i WHERE i.id.contract.id.contractUid=? AND i.id.contract.id.contractVersion=?",
						new Object[] { contractUid, contractVersion }, 0);
		if (!list.isEmpty()) {
			List<Invoice> newList = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				Invoice invoice = (Invoice) list.get(i);
				Invoice copyInvoice = (Invoice) BeansUtil.copyProperties(
						invoice, Invoice.class);
				copyInvoice.getId().setContract(newVersioin);
				copyInvoice.getId().setUid(RandomUUID32.getUUID32());
				newList.add(copyInvoice);
			}
			if (!newList.isEmpty())
				this.commonDao.batchSave(newList);
		}
	}

	@Override
	public boolean checkContractType(String contractUid,
			String contractVersion) throws Exception {
		// Native SQL counts non-deleted rows for the uid; the result is true when more than one
		// version exists, for example an original plus one change.
		String hql = "SELECT COUNT(c.contract_uid) NUM FROM contract c WHERE c.contract_uid=? AND c.deleted IS FALSE";

		SQLQuery query = this.commonDao.findObjectsBySQL(hql);
		query.setParameter(0, contractUid);
		// Declaring NUM as a Hibernate LONG scalar is what makes the cast to Long on the next line
		// valid.
		query.addScalar("NUM", Hibernate.LONG);
		Long count = (Long) query.uniqueResult();
		if (count.longValue() > 1L) {
			return true;
		}
		return false;
	}

	@Override
	public void modifyPushChangeContract(String contractUid,
			String contractVersion, String changeComm, User user)
			throws Exception {
		// The version currently holding status 2 is looked up by uid before the given version is
		// changed, so the query sees only the one outgoing version. That version gets status 3 and
		// termination type 3.
		Contract currentContract = (Contract) this.commonDao.uniqueResultHQL(
				"FROM Contract c WHERE c.id.contractUid=? AND c.SContractStatus.id=2",
				new Object[] { contractUid });
		if (currentContract != null) {
			SContractStatus s = new SContractStatus();
			s.setId(Short.valueOf((short) 3));
			currentContract.setSContractStatus(s);
			STerminationType t = new STerminationType();
			t.setId(Short.valueOf((short) 3));
			currentContract.setSTerminationType(t);
			this.commonDao.updateObject(currentContract);
		}
		// The given version then becomes status 2, with its change comment and a change-effective
		// date of now. That date is what findPreviousVersion and getVersionedContractName later
		// order by.
		Contract changedContract = (Contract) this.commonDao
				.uniqueResultHQL(
						"FROM Contract c WHERE c.id.contractUid=? AND c.id.contractVersion=?",
						new Object[] { contractUid, contractVersion });
		if (changedContract != null) {
			changedContract.setChangeComm(changeComm);
			SContractStatus s = new SContractStatus();
			s.setId(Short.valueOf((short) 2));
			changedContract.setSContractStatus(s);
			changedContract.setChangeEffectiveDate(new Date());
			this.commonDao.updateObject(changedContract);
		}
	}

	/**
	 * Takes the termination type id and stop date from the submitted contract; the stored stop
	 * comment is replaced only when a non-blank one is given. The status becomes 3 in every case.
	 */
	@Override
	public void modifyStopContract(Contract contract) throws Exception {
		Contract c = (Contract) this.commonDao.uniqueResultHQL(
				"FROM Contract c WHERE c.id.contractUid=? AND c.id.contractVersion=?",
				new Object[] { contract.getId().getContractUid(),
						contract.getId().getContractVersion() });
		STerminationType st = new STerminationType();
		st.setId(contract.getSTerminationType().getId());
		c.setSTerminationType(st);
		c.setStopDate(contract.getStopDate());
		if (StringUtils.isNotBlank(contract.getStopComm())) {
			c.setStopComm(contract.getStopComm());
		}
		SContractStatus s = new SContractStatus();
		s.setId(Short.valueOf((short) 3));
		c.setSContractStatus(s);
		this.commonDao.updateObject(c);
	}

	/**
	 * True when any non-deleted version of the uid has status 2, whichever version was asked
	 * about.
	 */
	@Override
	public boolean selectIsOrPushContract(String contractUid,
			String contractVersion) throws Exception {
		String hql = "from Contract c where c.id.contractUid=? and c.SContractStatus.id=2 and c.deleted IS FALSE";
		Contract contract = (Contract) this.commonDao.uniqueResultHQL(hql,
				new Object[] { contractUid });
		if (contract != null) {
			return true;
		}
		return false;
	}

	/**
	 * True when the sum of the version's pay plans differs from its amount once both are in units
	 * of 10000 rounded to four decimals. An amount of 100000 gives 10.0000; plans of 40000 and
	 * 59999.99 give 9.999999, which rounds to 10.0000, so the result is false, while 40000 and
	 * 59990 give 9.9990 and true.
	 */
	@Override
	public boolean checkMoney(String contractUid, String contractVersion)
			throws Exception {
		String queryContract = "from Contract c where c.id.contractUid=? AND c.id.contractVersion=?";
		String queryPayPlan = "FROM ContractPayPlan cp WHERE cp.id.contract.id.contractUid=? AND cp.id.contract.id.contractVersion=?";
		Double sumPay = Double.valueOf(0.0D);
		Double contractAmount = Double.valueOf(0.0D);
		Contract contract = (Contract) this.commonDao.uniqueResultHQL(
				queryContract, new Object[] { contractUid, contractVersion });
		List payPlans = this.commonDao.findObjectsByQuery(queryPayPlan, new Object[] {
				contractUid, contractVersion }, 0);
		for (int i = 0; i < payPlans.size(); i++) {
			ContractPayPlan plan = (ContractPayPlan) payPlans.get(i);
			sumPay = Double.valueOf(sumPay.doubleValue()
					+ plan.getAmount().doubleValue());
		}
		Double dd = Double.valueOf(sumPay.doubleValue() / 10000.0D);
		BigDecimal b = new BigDecimal(dd.doubleValue());
		Double plannedAmount = Double.valueOf(b.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue());

		if (contract.getAmount() != null) {
			dd = Double.valueOf(contract.getAmount().doubleValue() / 10000.0D);
			BigDecimal bb = new BigDecimal(dd.doubleValue());
			contractAmount = Double.valueOf(bb.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue());
		}
		if ((contract.getAmount() != null)
				&& (!contractAmount.equals(plannedAmount)) ) {
			return true;
		}
		// With no contract amount, any non-zero plan total counts as a mismatch and a zero total
		// does not.
		if ((contract.getAmount() == null)
				&& (plannedAmount.doubleValue() != 0.0D)) {
			return true;
		}
		return false;
	}

	/**
	 * True when another non-deleted version of the same uid has a later change date, meaning this
	 * version has already been superseded.
	 */
	@Override
	public boolean selectAlreadyChange(String contractUid,
			String contractVersion) throws Exception {
		Contract contract = (Contract) this.commonDao
				.uniqueResultHQL(
						"FROM Contract c WHERE c.id.contractUid=? AND c.id.contractVersion=?",
						new Object[] { contractUid, contractVersion });
		Contract laterVersion = (Contract) this.commonDao.uniqueResultHQL(
				"FROM Contract c WHERE c.id.contractUid=? AND c.changeDate > ? AND c.deleted IS FALSE",
				new Object[] { contractUid, contract.getChangeDate() });
		if (laterVersion != null) {
			return true;
		}
		return false;
	}

	/**
	 * Loads a version and all its children into a report bean, filling the display text fields
	 * with formatted amounts. When the version does not exist an empty bean is returned. Only
	 * RuntimeExceptions pass through the wrapping catch; checked exceptions propagate unchanged.
	 */
	@Override
	public ContractReportBean showContractReport(String contractUid,
			String contractVersion) throws Exception {
		ContractReportBean bean = new ContractReportBean();
		try {
			String queryContract = "from Contract c where c.id.contractUid=? and c.id.contractVersion=?";
			String queryTarget = "FROM ContractTarget ct WHERE ct.id.contract.id.contractUid=? AND ct.id.contract.id.contractVersion=?";

			String queryCheckPoint = "FROM ContractCheckPoint cp WHERE cp.id.contract.id.contractUid=? AND cp.id.contract.id.contractVersion=? ORDER BY cp.planTime ASC";
			String queryPayPlan = "FROM ContractPayPlan cp WHERE cp.id.contract.id.contractUid=? AND cp.id.contract.id.contractVersion=? order by cp.planFinishTime ASC";
			String file = "FROM RContractFile cf where cf.id.contract.id.contractUid=? and cf.id.contract.id.contractVersion=?";

			String queryPayRecords = "FROM ContractPayRecords cr WHERE cr.id.contractPayPlan.id.contract.id.contractUid=? AND cr.id.contractPayPlan.id.contract.id.contractVersion=? order by cr.payTime ASC";
			Object[] obj = { contractUid, contractVersion };
			Contract contract = new Contract();
			contract = (Contract) this.commonDao.uniqueResultHQL(queryContract,
					obj);
			if (contract != null) {
				// The contract amount is shown in units of 10000 with four decimals: 1234567
				// becomes "123.4567 万(元)" for 人民币, or the currency name in brackets otherwise. A
				// null amount prints "0.0000 万".
				double ff = contract.getAmount() != null ? contract.getAmount()
						.doubleValue() / 10000.0D : 0.0D;
				BigDecimal b1 = new BigDecimal(ff);
				BigDecimal amount = b1.setScale(4, BigDecimal.ROUND_HALF_UP);
				if (contract.getSCurrency().getName().equals("人民币")) {
					contract.setAmountNum(amount.toString() + " 万" + "(元)");
				} else {
					contract.setAmountNum(amount.toString() + " 万" + "("
							+ contract.getSCurrency().getName() + ")");
				}


				bean.setContract(contract);
				List targetList = this.commonDao.findObjectsByQuery(queryTarget,
						obj, 0);
				for (int i = 0; i < targetList.size(); i++) {
					ContractTarget targets = (ContractTarget) targetList.get(i);
					double targetAmt = targets.getPrice();
					// Target prices above 9999 use the 10000 unit, so 15000 gives "1.5000 万(元)";
					// smaller prices print the raw double, so 9999 gives "9999.0(元)".
					if (targetAmt > 9999.0D) {
						String price1 = Double.toString(targetAmt / 10000.0D);
						BigDecimal b2 = new BigDecimal(price1);
						BigDecimal targetAmounts = b2
								.setScale(4, RoundingMode.HALF_UP);
						if (contract.getSCurrency().getName().equals("人民币")) {
							targets.setPriceNum(targetAmounts.toString() + " 万"
									+ "(元)");
						} else {
							targets.setPriceNum(targetAmounts.toString() + " 万"
									+ "(" + contract.getSCurrency().getName()
									+ ")");
						}
					} else {
						if (contract.getSCurrency().getName().equals("人民币")) {
							targets.setPriceNum(targetAmt + "(元)");
						} else {
							targets.setPriceNum(targetAmt + "("
									+ contract.getSCurrency().getName() + ")");
						}
					}
				}

				List checkList = this.commonDao.findObjectsByQuery(queryCheckPoint,
						obj, 0);

				List payList = this.commonDao.findObjectsByQuery(queryPayPlan,
						obj, 0);
				for (int i = 0; i < payList.size(); i++) {
					ContractPayPlan payPlan = (ContractPayPlan) payList.get(i);
					double pAmount = payPlan.getAmount();

					// Pay plans always use the 10000 unit regardless of size, so 5000 gives
					// "0.5000 万(元)". Going through Double.toString keeps the printed decimal value
					// rather than its binary expansion.
					double payPlanAmount = pAmount / 10000.0D;
					BigDecimal b3 = new BigDecimal(Double.toString(payPlanAmount));
					BigDecimal ammount = b3.setScale(4, RoundingMode.HALF_UP);
					if (contract.getSCurrency().getName().equals("人民币")) {
						payPlan.setAmountNum(ammount.toString() + " 万" + "(元)");
					} else {
						payPlan.setAmountNum(ammount.toString() + " 万" + "("
								+ contract.getSCurrency().getName() + ")");
					}
				}

				List list2 = this.commonDao.findObjectsByQuery(file, obj, 0);
				Long size = Long.valueOf(1L);
				String sizeStr = null;
				String sizeKB = null;
				// human-readable file size, MB and larger with one decimal place
				for (int i = 0; i < list2.size(); i++) {
					Long fileSize = ((RContractFile) list2.get(i)).getId()
							.getFile().getSize();
					if (fileSize.longValue() < 1024L) {
						sizeStr = fileSize + "B";
					} else if (fileSize.longValue() < 1048576L) {
						// Sizes below 1 MB are whole kilobytes: 1536 bytes gives 1.5, rounded to
						// 2, "2kB".
						sizeStr = Math.round(fileSize.longValue() / 1024.0D) + "kB";
					} else if (fileSize.longValue() < 1073741824L) {
						// Dividing by a tenth of the unit, rounding, then dividing by 10 keeps one
						// decimal: 5300000 bytes gives 50.54, rounded to 51, "5.1MB". The GB and
						// TB branches use the same trick.
						sizeStr = Math.round(fileSize.longValue() / 104857.6D) / 10.0D
								+ "MB";
					} else if (fileSize.longValue() < 1099511627776L) {
						sizeStr = Math.round(fileSize.longValue() / 1.073741824E8D) / 10.0D
								+ "GB";
					} else {
						sizeStr = Math.round(fileSize.longValue() / 1.099511627776E11D) / 10.0D
								+ "TB";
					}
					((RContractFile) list2.get(i)).getId().getFile()
							.setSizeNum(sizeStr);
				}
				List payRecordsList = this.commonDao.findObjectsByQuery(
						queryPayRecords, obj, 0);
				for (int i = 0; i < payRecordsList.size(); i++) {
					ContractPayRecords records = (ContractPayRecords) payRecordsList
							.get(i);
					// Pay records use the same 10000-unit, four-decimal format as pay plans.
					double recordAmt = records.getAmount();

					double recordAmtDouble = recordAmt / 10000.0D;
					BigDecimal b4 = new BigDecimal(Double.toString(recordAmtDouble));
					BigDecimal amount0 = b4.setScale(4, RoundingMode.HALF_UP);
					if (contract.getSCurrency().getName().equals("人民币")) {
						records.setAmountNum(amount0.toString() + " 万" + "(元)");
					} else {
						records.setAmountNum(amount0.toString() + " 万" + "("
								+ contract.getSCurrency().getName() + ")");
					}
				}
				bean.setTargetList(targetList);
				bean.setCheckPointList(checkList);
				bean.setPayPlanList(payList);
				bean.setFileList(list2);
				bean.setPayRecordsList(payRecordsList);
				return bean;
			}
			return bean;
		} catch (RuntimeException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * All SRemindDate rows, which are the selectable remind offsets whose days field is subtracted
	 * from target dates when reminders are built.
	 */
	@Override
	public JsonPage loadSremindDate() throws Exception {
		JsonPage jp = this.commonDao.getPageByHql("from SRemindDate", null, 0,
				0);
		return jp;
	}

	/**
	 * Replaces the reminder setup of one version for the given types. remindTypeId is a comma list
	 * such as "1,3". Existing regular dates, reminders and run-list rows of those types are
	 * deleted. The JSON array of new dates is then saved and turned into reminders, while blank or
	 * "[]" only clears.
	 */
	@Override
	public void modifyRemindDate(String remindDateJson, String contractUid,
			String contractVersion, String remindTypeId) throws Exception {
		String queryDate = "from RContractRegularRemindDate rd WHERE rd.id.contract.id.contractUid=:contractUid AND rd.id.contract.id.contractVersion=:contractVersion AND rd.SRemindType.id in(:typeIds)";

		Map map = new HashMap();
		map.put("contractUid", contractUid);
		map.put("contractVersion", contractVersion);
		map.put("typeIds", CommonTools.stringToObjectArr(remindTypeId, ",",
				Short.class));
		List list = this.commonDao.findObjectsByQueryNamedParam(queryDate, map,
				0);
		if (!list.isEmpty()) {
			this.commonDao.deleteAll(list);
		}

		String queryRemind = "from ContractRemind cr WHERE cr.id.contract.id.contractUid=:contractUid AND cr.id.contract.id.contractVersion=:contractVersion AND cr.SRemindType.id IN(:typeIds)";
		list = this.commonDao.findObjectsByQueryNamedParam(queryRemind, map, 0);
		if (!list.isEmpty()) {
			this.commonDao.deleteAll(list);
		}

		String queryRemindRunList = "from RContractRemindRunList rr WHERE rr.contractRemind.id.contract.id.contractUid=:contractUid AND rr.contractRemind.id.contract.id.contractVersion=:contractVersion AND rr.contractRemind.SRemindType.id IN(:typeIds)";
		list = this.commonDao.findObjectsByQueryNamedParam(queryRemindRunList,
				map, 0);
		if (!list.isEmpty()) {
			this.commonDao.deleteAll(list);
		}

		List rContractRegularRemindDateList = null;
		JsonConfig config = new JsonConfig();
		// Object-array mode with the root class set makes JSONSerializer return a typed array that
		// can be cast to RContractRegularRemindDate[].
		config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
		if ((!BlankUtil.isBlank(remindDateJson)) && (!remindDateJson.equals("[]"))) {
			JSONArray jsonArray = JSONArray.fromObject(remindDateJson);
			config.setRootClass(RContractRegularRemindDate.class);
			rContractRegularRemindDateList = Arrays
					.asList((RContractRegularRemindDate[]) JSONSerializer
							.toJava(jsonArray, config));
			if (!rContractRegularRemindDateList.isEmpty()) {
				this.commonDao.batchSaveOrUpdate(rContractRegularRemindDateList);
			}
			createRemindersForDates(rContractRegularRemindDateList, contractUid,
					contractVersion);
		}
	}

	/**
	 * Turns each saved remind setting into concrete reminders and recipients, using the setting's
	 * SRemindDate days as the lead time. Type 1 gives one expiration reminder for the responsible
	 * person, type 2 one per pay plan, and type 3 one per checkpoint.
	 */
	private void createRemindersForDates(
			List<RContractRegularRemindDate> rContractRegularRemindDateList,
			String contractUid, String contractVersion)
			throws NumberFormatException, Exception {
		Contract c = (Contract) this.commonDao
				.uniqueResultHQL(
						"from Contract c where c.id.contractUid=? and c.id.contractVersion=?",
						new Object[] { contractUid, contractVersion });
		List contractRemindList = new ArrayList();
		List rRemindPersonList = new ArrayList();
		for (int i = 0; i < rContractRegularRemindDateList.size(); i++) {
			SRemindDate sd;
			RContractRegularRemindDate rd = rContractRegularRemindDateList
					.get(i);
			sd = this.commonDao.getObject(rd.getSRemindDate()
					.getId(), SRemindDate.class);
			if ((rd.getSRemindType().getId().equals(Short.valueOf((short) 1)))
					&& (c != null)) {
				ContractRemind cr = new ContractRemind();

				StringBuffer title = new StringBuffer();
				title.append("合同到期提醒：合同 ");
				title.append(c.getName());
				title.append(" 还有");
				// The day count in the title is DateUtil.differenceOfDay between the expiration
				// date and today, fixed when the reminder is created.
				title.append(DateUtil.differenceOfDay(c.getExpirationDate(),
						DateUtil.getDate("yyyy-MM-dd")));
				title.append("天到期");
				StringBuffer content = new StringBuffer();
				content.append(escapeHtmlText(title.toString()));

				content.append("<br><b>合同名称：</b>&nbsp;&nbsp;<a style='color:blue;' href='contactManage.action' target='_blank'>");
				content.append(escapeHtmlText(c.getName()));
				content.append("</a>");

				content.append("<br><b>金　　额：</b>&nbsp;&nbsp;");
				if (c.getAmount() != null)
					content.append(CommonTools.amountToFormatString(Double
							.valueOf(c.getAmount().toString())) + "");
				else {
					content.append(0);
				}
				content.append("<br><b>生效日期：</b>&nbsp;&nbsp;");
				content.append(c.getEffectiveDate());

				content.append("<br><b>失效日期：</b>&nbsp;&nbsp;");
				content.append(c.getExpirationDate());

				content.append("<br><b>单　　位：</b>&nbsp;&nbsp;");
				content.append(c.getUnit() != null ? escapeHtmlText(c.getUnit().getName()) : "");

				cr.setContent(content.toString());
				ContractRemindId id = new ContractRemindId();
				id.setContract(c);
				id.setRemindUid(RandomUUID32.getUUID32());
				cr.setId(id);
				// The remind date is the expiration date moved back by the lead days on a copy, so
				// the contract's own date is untouched. Day 10 with 7 days gives day 3, and Date
				// rolls a negative result back into the previous month.
				Date crDate = copyDate(c.getExpirationDate());
				crDate.setDate(crDate.getDate() - sd.getDays().intValue());
				cr.setRemindDate(crDate);
				cr.setSRemindType(rd.getSRemindType());
				cr.setTitle(title.toString());


				contractRemindList.add(cr);

				RRemindPerson r = new RRemindPerson();
				RRemindPersonId rid = new RRemindPersonId();
				rid.setContractRemind(cr);

				rid.setPerson(c.getPersonByPersonId());
				r.setId(rid);
				rRemindPersonList.add(r);
			}

			if (rd.getSRemindType().getId().equals(Short.valueOf((short) 2))) {
				addPayPlanReminders(rRemindPersonList, c, sd, rd,
						contractRemindList);
			}
			if (rd.getSRemindType().getId().equals(Short.valueOf((short) 3))) {
				addCheckPointReminders(rRemindPersonList, c, sd, rd,
						contractRemindList);
			}
		}
		// Reminders are saved before their recipient rows, which reference them, and the run-list
		// rows are created last.
		if (!contractRemindList.isEmpty()) {
			this.commonDao.batchSave(contractRemindList);
		}
		if (!rRemindPersonList.isEmpty()) {
			this.commonDao.batchSave(rRemindPersonList);
		}
		createRemindRunLists(contractRemindList);
	}

	/**
	 * One reminder per checkpoint of the version, dated the lead days before the checkpoint's plan
	 * time and addressed to the checkpoint's own person.
	 */
	private void addCheckPointReminders(List<RRemindPerson> rRemindPersons,
			Contract c, SRemindDate sd, RContractRegularRemindDate rd,
			List<ContractRemind> cs) throws NumberFormatException, Exception {
		String contractUid = c.getId().getContractUid();
		String contractVersion = c.getId().getContractVersion();
		List list = this.commonDao
				.findObjectsByQuery(
						"FROM ContractCheckPoint c WHERE c.id.contract.id.contractUid=? AND c.id.contract.id.contractVersion=?",
						new Object[] { contractUid, contractVersion }, 0);

		if (list.isEmpty())
			return;
		for (int i = 0; i < list.size(); i++) {
			ContractCheckPoint cp = (ContractCheckPoint) list.get(i);
			ContractRemind cr = new ContractRemind();

			StringBuffer title = new StringBuffer();
			title.append("合同检查提醒： 合同 ");
			title.append(c.getName());
			title.append(" 还有");
			title.append(DateUtil.differenceOfDay(cp.getPlanTime(),
					DateUtil.getDate("yyyy-MM-dd")));
			title.append("天需要进行一次检查");
			StringBuffer content = new StringBuffer();
			content.append(escapeHtmlText(title.toString()));

			content.append("<br><b>检查计划：</b>&nbsp;&nbsp;<a style='color:blue;' href='contactManage.action' target='_blank'>");
			content.append(escapeHtmlText(cp.getName()));
			content.append("</a>");

			content.append("<br><b>检查内容：</b>&nbsp;&nbsp;");
			content.append(cp.getCheckContent() != null ? escapeHtmlText(cp.getCheckContent())
					: "");

			content.append("<br><b>计划时间：</b>&nbsp;&nbsp;");
			content.append(cp.getPlanTime());
			cr.setTitle(title.toString());
			cr.setContent(content.toString());
			ContractRemindId id = new ContractRemindId();
			id.setContract(c);
			id.setRemindUid(RandomUUID32.getUUID32());
			cr.setId(id);
			cr.setSRemindType(rd.getSRemindType());
			Date crDate = copyDate(cp.getPlanTime());
			crDate.setDate(crDate.getDate() - sd.getDays().intValue());
			cr.setRemindDate(crDate);


			cs.add(cr);

			RRemindPerson r = new RRemindPerson();
			RRemindPersonId rid = new RRemindPersonId();
			rid.setContractRemind(cr);
			rid.setPerson(cp.getPerson());
			r.setId(rid);
			rRemindPersons.add(r);
		}
	}

	/**
	 * One reminder per pay plan, dated the lead days before the planned finish time. Recipients
	 * are people whose auth row for this version has contract and financial privilege 2. Also
	 * included is every user holding the operation named 财务 directly or through a role.
	 */
	private void addPayPlanReminders(List<RRemindPerson> rRemindPersons,
			Contract c, SRemindDate sd, RContractRegularRemindDate rd,
			List<ContractRemind> cs) throws NumberFormatException, Exception {
		String contractUid = c.getId().getContractUid();
		String contractVersion = c.getId().getContractVersion();
		List list = this.commonDao
				.findObjectsByQuery(
						"FROM ContractPayPlan c WHERE c.id.contract.id.contractUid=? AND c.id.contract.id.contractVersion=?",
						new Object[] { contractUid, contractVersion }, 0);

		if (list.isEmpty())
			return;
		for (int i = 0; i < list.size(); i++) {
			ContractPayPlan plan = (ContractPayPlan) list.get(i);
			ContractRemind cr = new ContractRemind();

			StringBuffer title = new StringBuffer();
			title.append("合同资金支付提醒：合同 ");
			title.append(c.getName());
			title.append(" 还有");
			title.append(DateUtil
					.differenceOfDay(plan.getPlanFinishTime(),
							DateUtil.getDate("yyyy-MM-dd")) + "");

			title.append(" 天需要进行一次");
			title.append(c.getSMoneyCharacter().getName());
			StringBuffer content = new StringBuffer();
			content.append(escapeHtmlText(title.toString()));

			content.append("<br><b>支付计划：</b>&nbsp;&nbsp;<a style='color:blue;' href='contactManage.action' target='_blank'>");
			content.append(escapeHtmlText(plan.getName()));
			content.append("</a>");

			content.append("<br><b>金　　额：</b>&nbsp;&nbsp;");
			content.append(CommonTools.amountToFormatString(Double
					.valueOf(plan.getAmount().toString())) + "");

			content.append("<br><b>资金性质：</b>&nbsp;&nbsp;");
			content.append(c.getSMoneyCharacter().getName());

			content.append("<br><b>付款方式：</b>&nbsp;&nbsp;");
			content.append(plan.getSPayment().getName());

			content.append("<br><b>计划时间：</b>&nbsp;&nbsp;");
			content.append(plan.getPlanFinishTime());

			content.append("<br><b>备　　注：</b>&nbsp;&nbsp;");
			content.append(StringUtils.isNotBlank(plan.getComm()) ? escapeHtmlText(plan
					.getComm()) : "");
			cr.setTitle(title.toString());
			cr.setContent(content.toString());
			ContractRemindId id = new ContractRemindId();
			id.setContract(c);
			id.setRemindUid(RandomUUID32.getUUID32());
			cr.setId(id);
			cr.setSRemindType(rd.getSRemindType());
			Date crDate = copyDate(plan.getPlanFinishTime());
			crDate.setDate(crDate.getDate() - sd.getDays().intValue());
			cr.setRemindDate(crDate);


			cs.add(cr);

			// Both recipient queries are run inside the loop, once per plan, and return the same
			// rows each time.
			String hql = "FROM RContractAuth r WHERE r.id.contract.id.contractUid=? AND r.id.contract.id.contractVersion=? AND r.SContractPrivilege.id=2 AND r.SFinancialPrivilege.id=2";
			List contractAuth = this.commonDao.findObjectsByQuery(hql,
					new Object[] { contractUid, contractVersion }, 0);
			// UNION drops duplicates between direct and role grants, so each user id appears once.
			String bSql = "SELECT rsa.user_id FROM r_user_systemauth rsa LEFT JOIN  acl_operation ao ON(rsa.operation_id = ao.id)  WHERE ao.name='财务' UNION  SELECT rsr.user_id FROM r_user_systemrole rsr LEFT JOIN  system_role sr ON(rsr.role_id=sr.id)  WHERE sr.id IN  (SELECT rra.role_id FROM r_role_systemauth rra LEFT JOIN acl_operation aop ON(rra.operation_id=aop.id) WHERE aop.name='财务')";


			List userIdList = null;
			SQLQuery sqlQuery = null;
			if ((sqlQuery = this.commonDao.findObjectsBySQL(bSql)) != null) {
				userIdList = sqlQuery.list();
			}
			// Person ids already added from auth rows are recorded here so the second loop does
			// not add the same person twice to one reminder.
			Map tempMap = new HashMap();
			for (int j = 0; j < contractAuth.size(); j++) {
				RRemindPerson r = new RRemindPerson();
				RRemindPersonId rid = new RRemindPersonId();
				rid.setContractRemind(cr);

				rid.setPerson(((RContractAuth) contractAuth.get(j)).getPerson());
				r.setId(rid);
				rRemindPersons.add(r);

				tempMap.put(((RContractAuth) contractAuth.get(j)).getPerson()
						.getId(), null);
			}
			if (!BlankUtil.isBlank(userIdList)) {
				for (int j = 0; j < userIdList.size(); j++) {
					if (!tempMap.containsKey((Integer) userIdList.get(j))) {
						RRemindPerson r = new RRemindPerson();
						RRemindPersonId rid = new RRemindPersonId();
						rid.setContractRemind(cr);

						// Each user id from the SQL result is loaded as a Person with that id.
						rid.setPerson(this.commonDao.getObject(
								(Serializable) userIdList.get(j), Person.class));
						r.setId(rid);
						rRemindPersons.add(r);
					}
				}
			}
		}
	}

	/**
	 * Counts non-deleted contracts with this number across every uid and version; any match
	 * returns true.
	 */
	@Override
	public Boolean loadContractNoIsExistOrNot(String contractNo) {
		String hql = "SELECT count(*) From  Contract c  where c.no=? and deleted=0";
		long count = this.commonDao.getResultCountByHql(hql, contractNo);
		if (count != 0L) {
			return Boolean.valueOf(true);
		}
		return Boolean.valueOf(false);
	}

	/**
	 * One run-list row per reminder, carrying the same remind date as its reminder.
	 */
	private void createRemindRunLists(List<ContractRemind> cs) {
		if (!cs.isEmpty()) {
			List<RContractRemindRunList> r = new ArrayList();
			for (int i = 0; i < cs.size(); i++) {
				ContractRemind c = cs.get(i);
				RContractRemindRunList rcr = new RContractRemindRunList();
				rcr.setContractRemind(c);
				rcr.setRemindDate(c.getRemindDate());
				r.add(rcr);
			}
			if (!r.isEmpty())
				this.commonDao.batchSave(r);
		}
	}

	/**
	 * Copies a date field by field into a new Date. The day is set to 1 first so that setting the
	 * month cannot overflow: on day 31, moving into a 30-day month would otherwise roll into the
	 * following month before the real day is applied.
	 */
	private static Date copyDate(Date date) {
		Date newDate = new Date();
		newDate.setDate(1);
		newDate.setYear(date.getYear());
		newDate.setMonth(date.getMonth());
		newDate.setDate(date.getDate());
		newDate.setHours(date.getHours());
		newDate.setMinutes(date.getMinutes());
		newDate.setSeconds(date.getSeconds());
		return newDate;
	}

	/**
	 * escapeHtml leaves the apostrophe as it is, so it is replaced with &#39; to keep text inside
	 * the single-quoted attributes built above. Null in gives null out.
	 */
	private static String escapeHtmlText(String text) {
		String escaped = StringEscapeUtils.escapeHtml(text);
		return escaped == null ? null : escaped.replace("'", "&#39;");
	}

	/**
	 * Runs on Spring's scheduler at minute 0 and second 0 of every hour, as given by the cron
	 * expression.
	 */
	@Override
	@SendMessage
	@Scheduled(cron = "0 0 * * * ?")
	public void addContractRemindMessage() throws Exception {
	}

	/**
	 * Remind settings of one version, ordered by remind type then remind-date id, with 0,0 passed
	 * as the paging arguments.
	 */
	@Override
	public JsonPage loadRemindDate(String contractUid, String contractVersion)
			throws Exception {
		String hql = "FROM RContractRegularRemindDate rr WHERE rr.id.contract.id.contractUid=? AND rr.id.contract.id.contractVersion=? ORDER BY rr.SRemindType.id,rr.SRemindDate.id";

		JsonPage jp = this.commonDao.getPageByHql(hql, new Object[] {
				contractUid, contractVersion }, 0, 0);
		return jp;
	}

	/**
	 * Returns three items: a pie dataset, the confirmed total and the unconfirmed total, both
	 * totals in units of 10000 with four decimals. Records are split by isConfirmed. Pie slices
	 * are shares of the contract amount: amount 200000, confirmed 50000 and pending 30000 give
	 * 0.25, 0.15 and 0.6 unpaid.
	 */
	@Override
	public Object[] getContractPayDataSet(String contractUid,
			String contractVersion) {
		DefaultPieDataset dataSet = new DefaultPieDataset();
		Object[] result = new Object[3];

		Contract contract = (Contract) this.commonDao
				.uniqueResultHQL(
						"from Contract c where c.id.contractUid=? and c.id.contractVersion=?",
						new Object[] { contractUid, contractVersion });

		String hql = "FROM ContractPayRecords cr WHERE cr.id.contractPayPlan.id.contract.id.contractUid=? AND cr.id.contractPayPlan.id.contract.id.contractVersion=? ORDER BY cr.payTime ASC";

		List list = new ArrayList();
		list = this.commonDao.findObjectsByQuery(hql, new Object[] {
				contractUid, contractVersion }, 0);
		Double isAccountAmount = Double.valueOf(0.0D);
		Double noAccountAmount = Double.valueOf(0.0D);

		List<ContractPayRecords> contractPays = list;
		for (ContractPayRecords cpr : contractPays) {
			if (cpr.isConfirmed()) {
				isAccountAmount = Double.valueOf(isAccountAmount.doubleValue()
						+ cpr.getAmount());
			} else {
				noAccountAmount = Double
						.valueOf(noAccountAmount.doubleValue()
								+ cpr.getAmount());
			}
		}
		isAccountAmount = Double.valueOf(isAccountAmount.doubleValue() / 10000.0D);
		BigDecimal bg = new BigDecimal(Double.toString(isAccountAmount.doubleValue()));
		Double isAccount = Double.valueOf(bg.setScale(4, RoundingMode.HALF_UP)
				.doubleValue());

		noAccountAmount = Double.valueOf(noAccountAmount.doubleValue() / 10000.0D);
		BigDecimal bgNo = new BigDecimal(Double.toString(noAccountAmount.doubleValue()));
		Double noAccount = Double.valueOf(bgNo.setScale(4, RoundingMode.HALF_UP)
				.doubleValue());
		if (contract.getAmount() != null) {
			Double contractAmount = contract.getAmount();
			contractAmount = Double.valueOf(contractAmount.doubleValue() / 10000.0D);
			BigDecimal bgAmount = new BigDecimal(Double.toString(contractAmount.doubleValue()));
			Double contractAmountTemp = Double.valueOf(bgAmount.setScale(4,
					RoundingMode.HALF_UP).doubleValue());

			double isAccount1 = isAccount.doubleValue() / contractAmountTemp.doubleValue();
			double noAccount1 = noAccount.doubleValue() / contractAmountTemp.doubleValue();
			dataSet.setValue("已确认资金", isAccount1);
			dataSet.setValue("待确认资金", noAccount1);
			dataSet.setValue("未支付资金", 1.0D - isAccount1 - noAccount1);
		} else {
			dataSet.setValue("已确认资金", 0.0D);
			dataSet.setValue("待确认资金", 0.0D);
			dataSet.setValue("未支付资金", 1.0D);
		}
		result[0] = dataSet;
		result[1] = isAccount;
		result[2] = noAccount;
		return result;
	}

	/**
	 * Single-value dataset holding elapsed time over term length, both measured with
	 * DateUtil.differenceOfDay from the effective date. A 100-day term with 25 days passed gives
	 * 0.25. The value is not clamped, so it can fall outside 0 to 1 before or after the term.
	 */
	@Override
	public DefaultCategoryDataset getContractProcessDataSet(String contractUid,
			String contractVersion) {
		DefaultCategoryDataset categoryDataSet = new DefaultCategoryDataset();
		Contract contract = (Contract) this.commonDao
				.uniqueResultHQL(
						"from Contract c where c.id.contractUid=? and c.id.contractVersion=?",
						new Object[] { contractUid, contractVersion });
		Date effectiveDate = contract.getEffectiveDate();
		Date expirationDate = contract.getExpirationDate();
		Date date = new Date();
		long days = DateUtil.differenceOfDay(expirationDate, effectiveDate);
		long nowDay = DateUtil.differenceOfDay(date, effectiveDate);
		// A zero-day term avoids dividing by zero: it counts as 1 once the effective day is
		// reached and 0 before it.
		double proccess = days == 0 ? (nowDay >= 0 ? 1.0D : 0.0D)
				: (double) nowDay / days;
		categoryDataSet.setValue(proccess,
				StringUtils.EMPTY, StringUtils.EMPTY);
		return categoryDataSet;
	}

	/**
	 * Page containing the checkpoint with this point uid; a blank uid returns null instead of a
	 * page.
	 */
	@Override
	public JsonPage findContractCheckPoint(String pointUid) throws Exception {
		if (StringUtils.isNotBlank(pointUid)) {
			return this.commonDao.getPageByHql(
					"from ContractCheckPoint ccp where ccp.id.pointUid=?",
					pointUid, 0, 0);
		}
		return null;
	}

	/**
	 * Exact name match over non-deleted contracts of every uid and version; any match returns
	 * true.
	 */
	@Override
	public Boolean loadContractNameIsExistOrNot(String contractName) {
		String hql = "SELECT count(*) From  Contract c  where c.name=?  and deleted=0";
		long count = this.commonDao.getResultCountByHql(hql, contractName);
		if (count != 0L) {
			return Boolean.valueOf(true);
		}
		return Boolean.valueOf(false);
	}
}
