/*
 * Builds the product and SVN configuration-item trees sent to ExtJS clients for a project,
 * optionally including its sub-projects. ProjectTreeLoader first reads the project's product
 * relations into one map and the user's reachable SVN config directories into another, both keyed
 * by parent product uid. It then flattens them depth-first into one list of ProductReportForms.
 * filterByType trims and reorders that flat list. The buildChildNodes, buildChildNodesByDepth or
 * buildCheckChildNodes families then turn it back into nested nodes by matching each entry's
 * fatherId against its parent's id. Write permissions come from applied RSvnUserconfigAuth rows,
 * and the level 2 path also lists each repository root through SVNClientManipulator.
 */
package com.torleto.svnconfig.service.impl;

import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.product.domain.RProductProject;
import com.torleto.svnconfig.beans.CheckProductAndSVNTreeNode;
import com.torleto.svnconfig.beans.ExtJsonConfigTreeNode;
import com.torleto.svnconfig.beans.ProductAndSVNTreeNode;
import com.torleto.svnconfig.beans.ProductReportForms;
import com.torleto.svnconfig.beans.SvnConfigTreeNode;
import com.torleto.svnconfig.domain.RSvnUserconfigAuth;
import com.torleto.svnconfig.domain.SvnConfigDirectory;
import com.torleto.svnconfig.service.SVNCommonService;
import com.torleto.svnconfig.utils.SVNClientManipulator;
import com.torleto.utils.BeansUtil;
import com.torleto.utils.BlankUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.tmatesoft.svn.core.io.SVNRepository;

/***
 * 类 说 明：产品与SVN配置项树的构建服务
 */
public class SVNCommonServiceImpl implements SVNCommonService {
    /**
     * Injected DAO used by every query here, including those issued from the inner
     * ProjectTreeLoader, which reaches it through the enclosing instance.
     */
    @Resource
    protected CommonDao commonDao;

    /**
     * Level 1 trees nest products and config items, with version labels taken from childFilter;
     * level 2 trees build product nodes whose config children come from a repository root listing.
     */
    @Override
    public List<ExtJsonTree> getProductAndSVNTreeNode(Integer projectId, Short libraryId, User user, SVNClientManipulator svnClientManipulator, Boolean forceExpand, Integer level, String childFilter)
            throws Exception {
        // Product names stay plain here because the loader is called without a tree code, unlike
        // in listSubConfigItemsTree.
        List<ProductReportForms> productForms = loadProductConfigs(projectId, user, libraryId, svnClientManipulator);
        // forceExpand must be non-null, since filterByType unboxes it.
        productForms = filterByType(productForms, forceExpand);
        // A null product id selects the entries whose fatherId is empty as the top-level nodes.
        List<ExtJsonTree> treeNodes = buildChildNodes(productForms, null, user, svnClientManipulator, libraryId, level, childFilter);
        return treeNodes;
    }

    /***
     * 过滤上级目录：配置项在前，其后为按序号排序的产品
     */
    private List<ProductReportForms> filterByType(List<ProductReportForms> childProduct, Boolean forceExpand) throws Exception {
        // Gathers the product entries kept in the tree: ancestors of config items, or all products
        // when fully expanded, plus every root entry.
        List<ProductReportForms> collectLists = new ArrayList<ProductReportForms>();

        List<ProductReportForms> filtedProduct = new ArrayList<ProductReportForms>();//配置项
        List<ProductReportForms> rootProducts = new ArrayList<ProductReportForms>();//父ID为空的项

        for (ProductReportForms productReportForms : childProduct) {
            if (StringUtils.isEmpty(productReportForms.getFatherId())) {
                rootProducts.add(productReportForms);
            }
            // Config items (type false) are always kept; products are kept only through the
            // branches below or as roots.
            if (!productReportForms.isType()) {
                // Without full expansion, a product survives only if it is a root or lies on the
                // parent chain of some config item. Example: root A with children B (holding a
                // config) and C (holding none) keeps A and B but drops C.
                if (!forceExpand) {//查找配置项的所有上级目录
                    this.collectAncestors(childProduct, collectLists, productReportForms.getFatherId());
                }
                filtedProduct.add(productReportForms);
            } else {
                if (forceExpand) {//全部展开时保留所有产品
                    collectLists.add(productReportForms);
                }
            }
        }

        // Roots are appended after the ancestors, so a root that is also an ancestor can appear
        // twice until the set below.
        collectLists.addAll(rootProducts);
        // The LinkedHashSet drops entries equal under ProductReportForms.equals while keeping
        // first-seen order; whether copied ancestors collapse into one entry depends on that
        // equals.
        LinkedHashSet<ProductReportForms> finalTree = new LinkedHashSet<ProductReportForms>(collectLists);
        collectLists.clear();
        collectLists.addAll(finalTree);
        // Sorts products by ord ascending with null ord first, so ords null, 3, 1 become null, 1,
        // 3. Config items are not sorted and keep the loader's order.
        Collections.sort(collectLists, new Comparator<ProductReportForms>() {
            @Override
            public final int compare(ProductReportForms a, ProductReportForms b) {
                Integer ord1 = a.getOrd();
                Integer ord2 = b.getOrd();
                if (ord1 == null) return ord2 == null ? 0 : -1;
                if (ord2 == null) return 1;
                return ord1 - ord2;
            }
        });
        // Configs come before products, so within each built parent the config children are listed
        // before its sub-products.
        filtedProduct.addAll(collectLists);
        return filtedProduct;
    }

    /**
     * 获取产品配置项
     */
    private List<ProductReportForms> loadProductConfigs(Integer projectId, User user, Short libraryId, SVNClientManipulator svnClientManipulator) throws Exception {
        // A fresh loader per call is needed because getProductConfigs appends to the loader's own
        // list.
        ProjectTreeLoader subTreeLoader = new ProjectTreeLoader(projectId, user, libraryId, svnClientManipulator);
        // A null father id starts from the products whose fatherUid is null at depth 1, and a null
        // tree code leaves their names without a prefix.
        return subTreeLoader.getProductConfigs(null, 1, null);
    }

    /**
     * 获取产品及配置的树服务，里面会自动加上产品库标识，因此必须传入产品库类型
     */
    @Override
    public List<CheckProductAndSVNTreeNode> getProductAndSVNTree(Integer projectId, Short libraryId, User user,
                                                                 SVNClientManipulator svnClientManipulator, Boolean forceExpand) throws Exception {
        // Same pipeline as getProductAndSVNTreeNode, but it builds checkable nodes whose product
        // ids carry the library id.
        List<ProductReportForms> productForms = loadProductConfigs(projectId, user, libraryId, svnClientManipulator);
        productForms = filterByType(productForms, forceExpand);
        List<CheckProductAndSVNTreeNode> treeNodes = buildCheckChildNodes(productForms, null, user,
                svnClientManipulator, libraryId);
        return treeNodes;
    }

    /**
     * 递归收集所有上级目录的副本
     */
    private void collectAncestors(List<ProductReportForms> childProduct, List<ProductReportForms> collectLists,
                                  String fatherId) throws Exception {
        // Stops at a root, because an entry with an empty fatherId has no ancestor to add.
        if (StringUtils.isEmpty(fatherId)) {
            return;
        }
        // Scans the whole list for the parent and follows every match upward. For a config under
        // C, with C under B under A, copies of C, B and A are added in that order.
        for (ProductReportForms productReportForm : childProduct) {
            if (fatherId.equals(productReportForm.getId())) {
                // Adds a copy made by BeansUtil.copyProperties rather than the list element
                // itself; the recursion continues from the copy's fatherId.
                ProductReportForms productReportForms = (ProductReportForms) BeansUtil.copyProperties(productReportForm, ProductReportForms.class);
                collectLists.add(productReportForms);
                collectAncestors(childProduct, collectLists, productReportForms.getFatherId());
            }
        }
    }

    /**
     * 构建树
     */
    private List<ExtJsonTree> buildChildNodes(List<ProductReportForms> childProduct, String productId, User user,
                                              SVNClientManipulator svnClientManipulator, Short libraryId, Integer level, String childFilter) throws Exception {
        // Nodes come out in the order of childProduct, which filterByType has already arranged.
        List<ExtJsonTree> treeNodes = new ArrayList<ExtJsonTree>();

        // An empty productId means the top level, where entries with an empty fatherId become the
        // roots.
        if (StringUtils.isEmpty(productId)) {
            for (ProductReportForms productReportForms : childProduct) {
                if (StringUtils.isEmpty(productReportForms.getFatherId())) {
                    treeNodes.add(buildTreeNode(childProduct, user, svnClientManipulator, libraryId,
                            productReportForms, level, childFilter));
                }
            }
        } else {
            // Otherwise only direct children are picked; deeper levels come from buildTreeNode
            // recursing with the child's id.
            for (ProductReportForms productReportForms : childProduct) {
                if ((StringUtils.isNotEmpty(productReportForms.getFatherId()))
                        && (productReportForms.getFatherId().equals(productId))) {
                    treeNodes.add(buildTreeNode(childProduct, user, svnClientManipulator, libraryId,
                            productReportForms, level, childFilter));
                }
            }
        }
        return treeNodes;
    }

    /**
     * updateInfo is the childFilter passed down unchanged through every recursion, and level stays
     * the same for the whole tree.
     */
    private ExtJsonTree buildTreeNode(List<ProductReportForms> childProduct, User user,
                                      SVNClientManipulator svnClientManipulator, Short libraryId, ProductReportForms productReportForms,
                                      Integer level, String updateInfo) throws Exception { // 构造树节点
        ExtJsonTree treeNode = null;
        // level is unboxed, so it must be non-null. Level 1 builds both products and configs, and
        // level 2 builds products whose configs are attached through buildProductNode.
        if (level == 1) {
            if (productReportForms.isType()) {
                ProductAndSVNTreeNode product = new ProductAndSVNTreeNode();
                product = new ProductAndSVNTreeNode();
                product.setId(productReportForms.getId());
                product.setText(productReportForms.getName());
                product.setExpanded(true);
                product.setIconCls("product_tree_icon_" + productReportForms.getProLevelId());
                product.setType("product");
                product.setProduct(productReportForms.getId());
                product.setProjectId(productReportForms.getProjectId());
                // Recurses with this product's id, so the subtree holds every descendant present
                // in childProduct. A product with none is marked not expandable instead of getting
                // an empty child list.
                List<ExtJsonTree> children = buildChildNodes(childProduct, productReportForms.getId(), user,
                        svnClientManipulator, libraryId, level, updateInfo);
                if (children.isEmpty()) {
                    product.setExpandable(false);
                } else {
                    product.setChildren(children);
                }
                treeNode = product;
            } else {
                // Config nodes here are non-leaf whatever the repository holds, unlike
                // buildConfigNode, which checks the root listing.
                ExtJsonConfigTreeNode config = new ExtJsonConfigTreeNode();// 配置项
                config.setLeaf(false);
                config.setIconCls("icon_configItem");
                // The write flag is looked up for the repository root path "/" only.
                config.setConfigAuth(queryWriteFlag(user.getId(), productReportForms.getRepository(), "/"));
                config.setId(productReportForms.getId());
                config.setProjectId(productReportForms.getProjectId());
                config.setRepository(productReportForms.getRepository());
                config.setType("config");
                config.setProduct(productReportForms.getFatherId());
                // Same root-path auth lookup as queryWriteFlag, but here the no-row case is kept
                // apart for the description.
                List<RSvnUserconfigAuth> rSvnUserconfigAuth = this.commonDao.findObjectsByQuery(
                        "from RSvnUserconfigAuth rs where rs.user.id=? and rs.svnConfigDirectory.repository=? and rs.svnUrl=? and rs.appliedis = true",
                        new Object[]{user.getId(), productReportForms.getRepository(), "/"}, 0);
                // The description is code-dash-path: "2-/" when no applied auth row exists, "1-/"
                // when the first row can write, and "0-/" when it cannot.
                if (rSvnUserconfigAuth.size() == 0) {
                    config.setDescription("2" + "-" + "/");
                } else {
                    if (rSvnUserconfigAuth.get(0).isCanwrite()) {
                        config.setDescription("1" + "-" + "/");
                    } else {
                        config.setDescription("0" + "-" + "/");
                    }
                }
                if ((StringUtils.isNotBlank(updateInfo))
                        && (updateInfo.startsWith(productReportForms.getId() + ";")
                        || updateInfo.contains("##" + productReportForms.getId() + ";"))) {
                    // updateInfo is read as entries of the form id;internalVersion;label, each
                    // closed by "##". The slice runs from the entry that starts with "id;" to the
                    // next "##" after it. For id "12", "12;5;v1.0##" gives the text name(v1.0), and "12;0;x##"
                    // keeps the plain name.
                    int entryStart = updateInfo.startsWith(productReportForms.getId() + ";") ? 0
                            : updateInfo.indexOf("##" + productReportForms.getId() + ";") + 2;
                    // The entry must be closed by "##"; if none follows entryStart, indexOf
                    // returns -1 and substring throws.
                    String svnversionIndex = updateInfo.substring(entryStart, updateInfo.indexOf("##", entryStart));
                    // Limit -1 keeps trailing empty fields, so "12;5;" yields an empty ver[2]
                    // rather than a two-element array.
                    String[] ver = svnversionIndex.split(";", -1);
                    if (ver[1].equals("0")) {
                        config.setText(productReportForms.getName());
                    } else {
                        // With a non-zero version and a blank label the internal version is shown,
                        // so "12;5;##" gives name(内部版本:5).
                        if (StringUtils.isNotBlank(ver[2])) {
                            config.setText(productReportForms.getName() + "(" + ver[2] + ")");
                        } else {
                            config.setText(productReportForms.getName() + "(内部版本:" + ver[1] + ")");
                        }
                    }
                } else {
                    config.setText(productReportForms.getName());
                }
                treeNode = config;
            }
        } else if (level == 2) {
            // At level 2 only products produce nodes. Config entries get no node from this method
            // and appear inside their product through buildProductNode.
            if (productReportForms.isType()) {
                treeNode = buildProductNode(productReportForms, libraryId, childProduct, user, svnClientManipulator, level);
            }
        }
        return treeNode;
    }

    /**
     * Called from buildProductNode. Unlike buildChildNodes it never selects roots, only direct
     * children of fatherId. It builds configs with a repository listing and products recursively,
     * passing depth through unchanged.
     */
    private List<ExtJsonTree> buildChildNodesByDepth(List<ProductReportForms> allPRForms, String fatherId, User user, SVNClientManipulator svnClientManipulator, Short libraryId, Integer depth) throws Exception {
        List<ExtJsonTree> treeNodes = new ArrayList<ExtJsonTree>();
        for (ProductReportForms prf : allPRForms) {
            // Entries with an empty fatherId are roots and are skipped here.
            if (StringUtils.isNotEmpty(prf.getFatherId())) {
                if (!prf.isType() && prf.getFatherId().equals(fatherId)) {
                    treeNodes.add(buildConfigNode(prf, user, svnClientManipulator));
                }
                if (prf.isType() && prf.getFatherId().equals(fatherId)) {
                    treeNodes.add(buildProductNode(prf, libraryId, allPRForms, user, svnClientManipulator, depth));
                }
            }
        }
        return treeNodes;
    }

    /**
     * Takes roots when fatherId is empty and direct children otherwise. A config becomes a leaf,
     * while a product recurses through buildCheckProductNode.
     */
    private List<CheckProductAndSVNTreeNode> buildCheckChildNodes(List<ProductReportForms> allPRForms, String fatherId,
                                                                  User user, SVNClientManipulator svnClientManipulator, Short libraryId) throws Exception {
        List<CheckProductAndSVNTreeNode> treeNodes = new ArrayList<CheckProductAndSVNTreeNode>();
        CheckProductAndSVNTreeNode cptsn = null;
        if (StringUtils.isEmpty(fatherId)) {
            for (ProductReportForms productReportForms : allPRForms) {
                if (StringUtils.isEmpty(productReportForms.getFatherId())) {
                    cptsn = new CheckProductAndSVNTreeNode();
                    if (!productReportForms.isType()) {
                        cptsn = buildCheckConfigNode(productReportForms);
                    } else {
                        cptsn = buildCheckProductNode(productReportForms, libraryId, allPRForms, user,
                                svnClientManipulator);
                    }
                    treeNodes.add(cptsn);
                }
            }
        } else {
            for (ProductReportForms productReportForms : allPRForms) {
                if ((StringUtils.isNotEmpty(productReportForms.getFatherId()))
                        && (productReportForms.getFatherId().equals(fatherId))) {
                    cptsn = new CheckProductAndSVNTreeNode();
                    if (!productReportForms.isType()) {
                        cptsn = buildCheckConfigNode(productReportForms);
                    } else {
                        cptsn = buildCheckProductNode(productReportForms, libraryId, allPRForms, user,
                                svnClientManipulator);
                    }
                    treeNodes.add(cptsn);
                }
            }
        }
        return treeNodes;
    }

    /**
     * 构建配置节点，仓库根目录为空时设为叶子节点
     */
    private SvnConfigTreeNode buildConfigNode(ProductReportForms productReportForms, User user, SVNClientManipulator svnClientManipulator) {
        SvnConfigTreeNode svnConfig = new SvnConfigTreeNode();// 配置项
        svnConfig.setIconCls("icon_configItem");
        // Write flag for the repository root, as in the level 1 config node.
        svnConfig.setConfigAuth(queryWriteFlag(user.getId(), productReportForms.getRepository(), "/"));
        svnConfig.setId(productReportForms.getId());
        svnConfig.setText(productReportForms.getName());
        svnConfig.setRepository(productReportForms.getRepository());
        svnConfig.setType("config");
        svnConfig.setFilePath("/");

        // Stays null if opening the repository or listing it throws, which makes the node a leaf
        // below.
        Collection<?> entryList = null;
        try {
            // Lists the repository root at its latest revision to learn whether it holds any
            // entries.
            SVNRepository repository = svnClientManipulator.getRepository(productReportForms.getRepository());
            long latestRevision = repository.getLatestRevision();
            entryList = repository.getDir("/", latestRevision, null, (Collection<?>) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A non-empty root gives a collapsed, expandable node; an empty or failed listing gives a
        // leaf.
        if (!BlankUtil.isBlank(entryList)) {
            svnConfig.setExpanded(false);
        } else {
            svnConfig.setLeaf(true);
        }
        return svnConfig;
    }

    /**
     * 这里有必要加上产品库号
     *
     * @throws Exception
     */
    private ProductAndSVNTreeNode buildProductNode(ProductReportForms productReportForms, Short libraryId,
                                                   List<ProductReportForms> allPRForms, User user, SVNClientManipulator svnClientManipulator, Integer depth) throws Exception {
        // Unlike the level 1 product node, this one sets the library id and builds its children
        // through buildChildNodesByDepth, so the configs under it get a repository listing.
        ProductAndSVNTreeNode product = new ProductAndSVNTreeNode();
        product.setText(productReportForms.getName());
        product.setExpanded(true);
        product.setIconCls("product_tree_icon_" + productReportForms.getProLevelId());
        product.setType("product");
        product.setProduct(productReportForms.getId());
        product.setProjectId(productReportForms.getProjectId());
        product.setLibraryId(libraryId);
        List<ExtJsonTree> children = buildChildNodesByDepth(allPRForms, productReportForms.getId(), user, svnClientManipulator, libraryId, depth);
        if (children.isEmpty()) {
            product.setExpandable(false);
        } else {
            product.setChildren(children);
        }
        return product;
    }

    /**
     * In the checkable tree, config entries are always leaves and get neither an auth lookup nor a
     * repository listing.
     */
    private static CheckProductAndSVNTreeNode buildCheckConfigNode(ProductReportForms productForm) {
        CheckProductAndSVNTreeNode product = new CheckProductAndSVNTreeNode();
        product.setId(String.valueOf(productForm.getId()));
        product.setLeaf(true);
        product.setIconCls("icon_configItem");
        product.setRepository(productForm.getRepository());
        product.setType("config");
        product.setText(productForm.getName());
        return product;
    }

    /**
     * 这里有必要加上产品库号
     *
     * @throws Exception
     */
    private CheckProductAndSVNTreeNode buildCheckProductNode(ProductReportForms productForm, Short libraryId,
                                                             List<ProductReportForms> allPRForms, User user, SVNClientManipulator svnClientManipulator) throws Exception {
        CheckProductAndSVNTreeNode product = new CheckProductAndSVNTreeNode();
        // The id is the product uid with the library id appended, so uid P01 and library 3 give
        // P013; a null library id appends "null".
        product.setId(productForm.getId() + String.valueOf(libraryId));
        product.setText(productForm.getName());
        product.setExpanded(true);
        product.setIconCls("product_tree_icon_" + productForm.getProLevelId());
        product.setType("product");
        product.setLibraryId(libraryId);
        product.setProduct(productForm.getId());
        product.setProjectId(productForm.getProjectId());
        List<CheckProductAndSVNTreeNode> children = buildCheckChildNodes(allPRForms, productForm.getId(), user,
                svnClientManipulator, libraryId);
        // In the checkable tree, a product with no children becomes a leaf.
        if (children.isEmpty()) {
            product.setLeaf(true);
        } else {
            product.setChildren(children);
        }
        return product;
    }

    /**
     * 查询用户对仓库(及路径)的写权限，可写返回"1"，否则返回"0"
     */
    private String queryWriteFlag(Integer userId, String repository, String url) {
        // Only applied auth rows count.
        String hql = "from RSvnUserconfigAuth rs where rs.user.id=? and rs.svnConfigDirectory.repository=? and rs.appliedis = true";
        Object[] valueObj = new Object[]{userId, repository};
        // A null url drops the path condition, so any applied row for the repository decides; the
        // calls here pass "/".
        if (url != null) {
            hql += " and rs.svnUrl=?";
            valueObj = new Object[]{userId, repository, url};
        }

        List<RSvnUserconfigAuth> rSvnUserconfigAuthList = commonDao.findObjectsByQuery(hql, valueObj, 0);
        // Only the first returned row is read, and with no row the result is "0".
        if ((rSvnUserconfigAuthList.isEmpty()) || (!rSvnUserconfigAuthList.get(0).isCanwrite()))
            return "0";
        else
            return "1";
    }

    /**
     * Loads each accessible project in the subtree separately and merges all the flat lists before
     * filtering, so products of different projects sit side by side at the top level.
     */
    @Override
    /**
     * 这里分两步，一步分列父节点(基于全过程展开)，一步分列子节点
     */
    public List<ExtJsonTree> listSubConfigItemsTree(Integer topProjectId, Short libraryId, User user,
                                                    SVNClientManipulator svnClientManipulator, Boolean forceExpand, Integer level, String childFilter)
            throws Exception {
        // 首先，获取所有子项目
        List<String> allSubProject = new ArrayList<String>();
        // The root tree code; sub-projects extend it with dotted positions.
        final String topProject = "1";
        // 获取当前根节点项目下的用户的所有子项目
        allSubProject.add(topProject + "@@" + topProjectId);
        // Fills the list depth-first after the root entry, for example 1@@10, 1.1@@11, 1.1.1@@14,
        // 1.2@@12.
        collectSubProjects(allSubProject, topProjectId, topProject, user);
        List<ProductReportForms> allFathersTreeNodes = new ArrayList<ProductReportForms>();
        for (String project : allSubProject) {
            // Each entry is code@@projectId: split[0] is the tree code and split[1] the project
            // id.
            String[] split = project.split("@@");
            Integer currentProjectId = Integer.parseInt(split[1]);
            ProjectTreeLoader subTreeLoader = new ProjectTreeLoader(currentProjectId, user, libraryId, svnClientManipulator);
            // Passing the tree code prefixes each top-level product name, so code 1.2 and product
            // Name give 1.2、Name.
            allFathersTreeNodes.addAll(subTreeLoader.getProductConfigs(null, 1, split[0]));
        }
        // 先列出所有的父节点
        List<ExtJsonTree> treeNodes = buildChildNodes(filterByType(allFathersTreeNodes, forceExpand), null, user,
                svnClientManipulator, libraryId, level, childFilter);
        return treeNodes;
    }

    /**
     * 递归获得所有子项目，已按照规则加上前缀
     */
    private void collectSubProjects(List<String> allSubProjectFathers, Integer projectId, String preFix, User user) {
        // Returns only sub-projects the user belongs to that are not deleted and not archived,
        // ordered by ord. distinct keeps one row per project despite the join with ProjectPerson.
        List<Project> subProjects = this.commonDao
                .findObjectsByQuery(
                        "select distinct project from Project project,ProjectPerson pp where pp.project.id=project.id and project.project.id=? and pp.user.id=? and project.isDeleted=? and project.archivedis=?  order by project.ord",
                        new Object[]{projectId, user.getId(), 0, false}, Integer.MAX_VALUE);
        for (int index = 0; index < subProjects.size(); index++) {
            Project project = subProjects.get(index);
            // Numbering counts only the sub-projects this query returns, so the second one under
            // 1.1 gets 1.1.2.
            String preFixForSubProject = preFix + "." + (index + 1);
            allSubProjectFathers.add(preFixForSubProject + "@@" + project.getId());
            // Recursing before the next sibling gives depth-first order.
            collectSubProjects(allSubProjectFathers, project.getId(), preFixForSubProject, user);
        }
    }

    /**
     * Per-project loader. The constructor runs both queries and fills the maps, then
     * getProductConfigs flattens them. As an inner class it uses the outer commonDao.
     */
    final class ProjectTreeLoader {
        /**
         * Product relations grouped by parent product uid. Rows whose fatherUid is null sit under
         * the null key and become the roots.
         */
        private Map<String, List<RProductProject>> productRProductProjectsMap = new HashMap<String, List<RProductProject>>(0);
        /**
         * Reachable config directories, grouped by owning product uid.
         */
        private Map<String, List<SvnConfigDirectory>> productConfigDirectoriesMap = new HashMap<String, List<SvnConfigDirectory>>(0);
        /**
         * Accumulates results across the recursive getProductConfigs calls and is never cleared,
         * so getProductConfigs should be called once per loader.
         */
        private List<ProductReportForms> productConfigs = new ArrayList<ProductReportForms>(0);
        private Integer projectId;

        public ProjectTreeLoader(Integer projectId, User user, Short libraryId, SVNClientManipulator svnClientManipulator) {
            this(projectId, user, libraryId, svnClientManipulator, null);
        }

        /**
         * A non-blank id list restricts the config directories to those ids; the shorter
         * constructor passes null for no restriction.
         */
        public ProjectTreeLoader(Integer projectId, User user, Short libraryId, SVNClientManipulator svnClientManipulator,
                                 List<Integer> allSvnIdByFinalLevelProductAndSVNTreeNode) {
            this.projectId = projectId;
            // 加载产品及配置项映射
            loadProductMap();
            loadConfigMap(libraryId, svnClientManipulator, user, allSvnIdByFinalLevelProductAndSVNTreeNode);
        }

        /**
         * The ord order from the query is kept inside each parent's list, and it sets sibling
         * order in the flat output.
         */
        private void loadProductMap() {
            List<RProductProject> allProducts = commonDao
                    .findObjectsByQuery(
                            "from RProductProject rpp where rpp.id.project.id=? and rpp.id.product.deleted=? order by rpp.ord",
                            new Object[]{projectId, false}, Integer.MAX_VALUE);
            if (!BlankUtil.isBlank(allProducts)) {
                for (RProductProject rProductProject : allProducts) {
                    if (productRProductProjectsMap.containsKey(rProductProject.getFatherUid())) {
                        productRProductProjectsMap.get(rProductProject.getFatherUid()).add(rProductProject);
                    } else {
                        List<RProductProject> rPPs = new ArrayList<RProductProject>(0);
                        rPPs.add(rProductProject);
                        productRProductProjectsMap.put(rProductProject.getFatherUid(), rPPs);
                    }
                }
            }
        }

        /**
         * Directories come through a join with the user's auth rows, so only directories the user
         * has a row for appear, and one directory can return once per row.
         */
        private void loadConfigMap(Short libraryId, SVNClientManipulator svnClientManipulator, User user, List<Integer> allSvnIdByFinalLevelProductAndSVNTreeNode) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("projectId", projectId);
            params.put("libraryId", libraryId);
            params.put("userId", user.getId());

            List<SvnConfigDirectory> allSVNDirectories;
            // A blank id list means no id filter.
            if (BlankUtil.isBlank(allSvnIdByFinalLevelProductAndSVNTreeNode)) {
                allSVNDirectories = commonDao
                        .findObjectsByQueryNamedParam(
                                "select svn from RSvnUserconfigAuth rs join rs.svnConfigDirectory svn where svn.project.id=:projectId and rs.user.id=:userId and svn.SLibraryType.id=:libraryId and  svn.deleted=false order by svn.name",
                                params, Integer.MAX_VALUE);
            } else {
                String hql = "select svn from RSvnUserconfigAuth rs join rs.svnConfigDirectory svn where svn.project.id=:projectId and rs.user.id=:userId and svn.SLibraryType.id=:libraryId and  svn.deleted=false and svn.id in (:configIds) order by svn.name";
                params.put("configIds", allSvnIdByFinalLevelProductAndSVNTreeNode);
                allSVNDirectories = commonDao.findObjectsByQueryNamedParam(hql, params, Integer.MAX_VALUE);
            }

            // Unreachable repositories are dropped before grouping, so they never reach the tree.
            removeUnreachable(allSVNDirectories, svnClientManipulator);

            List<SvnConfigDirectory> svnConfigDirectories = allSVNDirectories;
            if (!BlankUtil.isBlank(svnConfigDirectories)) {
                // Removes repeats caused by multiple auth rows while keeping name order; this
                // depends on SvnConfigDirectory.equals.
                LinkedHashSet<SvnConfigDirectory> configDirectorieSet = new LinkedHashSet<SvnConfigDirectory>(svnConfigDirectories);
                svnConfigDirectories = new ArrayList<SvnConfigDirectory>(configDirectorieSet);
            }

            if (!BlankUtil.isBlank(svnConfigDirectories)) {
                for (SvnConfigDirectory svnConfigDirectory : svnConfigDirectories) {
                    // Keyed by product uid, which getProductConfigs later looks up using a
                    // product's id.
                    String productUid = svnConfigDirectory.getProduct().getProductUid();
                    if (productConfigDirectoriesMap.containsKey(productUid)) {
                        productConfigDirectoriesMap.get(productUid).add(svnConfigDirectory);
                    } else {
                        List<SvnConfigDirectory> svnConfigDirectories2 = new ArrayList<SvnConfigDirectory>(0);
                        svnConfigDirectories2.add(svnConfigDirectory);
                        productConfigDirectoriesMap.put(productUid, svnConfigDirectories2);
                    }
                }
            }

        }

        /**
         * Changes the given list in place: any exception while opening or testing a repository
         * removes that directory.
         */
        private void removeUnreachable(List<SvnConfigDirectory> allSVNDirectories, SVNClientManipulator svnClientManipulator) {
            if (!BlankUtil.isBlank(allSVNDirectories)) {
                Iterator<SvnConfigDirectory> iterator = allSVNDirectories.iterator();
                while (iterator.hasNext()) {
                    SvnConfigDirectory svnConfigDirectory = iterator.next();
                    try {
                        SVNRepository repository = svnClientManipulator.getRepository(svnConfigDirectory.getRepository());
                        repository.testConnection();
                    } catch (Exception ex) {
                        // Removing through the iterator keeps the loop valid while deleting.
                        iterator.remove();
                    }
                }
            }
        }

        /**
         * Recursive preorder flattening from fatherId. For a product, its config items are added
         * first, then each child product followed at once by its own subtree. For example, P with
         * config c and child Q gives P, c, Q, then Q's items.
         */
        public final List<ProductReportForms> getProductConfigs(String fatherId, int depth, String treeCode) {
            // Config items hang only under products, so none are added for the null root key.
            if (!BlankUtil.isBlank(fatherId)) {
                List<SvnConfigDirectory> svnConfigDirectorys = productConfigDirectoriesMap.get(fatherId);
                if (!BlankUtil.isBlank(svnConfigDirectorys)) {
                    for (SvnConfigDirectory rProductProject : svnConfigDirectorys) {
                        // 将其放到productConfigs中去
                        ProductReportForms treeForms = new ProductReportForms();
                        treeForms.setId(rProductProject.getId().toString());
                        treeForms.setName(rProductProject.getName());
                        treeForms.setType(false);
                        treeForms.setDepth(depth);
                        treeForms.setRepository(rProductProject.getRepository());
                        treeForms.setFatherId(rProductProject.getProduct().getProductUid());
                        treeForms.setProjectId(projectId);
                        productConfigs.add(treeForms);
                    }
                }
            } else {
                // The root call numbers its products as depth 1, whatever depth was passed.
                depth = 1;
            }
            // A null fatherId reads the null key, meaning products with no parent.
            List<RProductProject> productProjects = productRProductProjectsMap.get(fatherId);
            if (!BlankUtil.isBlank(productProjects)) {
                for (RProductProject rProductProject : productProjects) {
                    // 将其放到productConfigs中去
                    ProductReportForms productReportForms = new ProductReportForms();
                    productReportForms.setId(rProductProject.getId().getProduct().getProductUid());
                    // The tree code prefix goes only on depth 1 products.
                    if ((depth == 1) && (StringUtils.isNotEmpty(treeCode))) {
                        productReportForms.setName(treeCode + "、" + rProductProject.getId().getProduct().getName());
                    } else {
                        productReportForms.setName(rProductProject.getId().getProduct().getName());
                    }
                    productReportForms.setType(true);
                    productReportForms.setDepth(depth);
                    productReportForms.setFatherId(rProductProject.getFatherUid());
                    productReportForms.setProLevelId(rProductProject.getId().getProduct().getSProductLevel().getId());
                    productReportForms.setProjectId(projectId);
                    productReportForms.setOrd(rProductProject.getOrd());
                    productConfigs.add(productReportForms);
                    // Children get depth + 1; the returned list is ignored because the recursion
                    // fills the same field.
                    getProductConfigs(rProductProject.getId().getProduct().getProductUid(), depth + 1, treeCode);
                }
            }
            return productConfigs;
        }
    }

}
