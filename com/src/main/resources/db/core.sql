-- Standard rows of the core lookup tables (ids the code refers to) and the first administrator account.
-- Run at every start after Hibernate made the tables: every statement may run again.

-- 用户类型: SecurityControlInterceptor and IndexAction treat id 1 as the administrator; LDAPEntryToOkit creates users of type 0
INSERT IGNORE INTO s_user_type (id, name, comm) VALUES (0, '普通用户', ''), (1, '系统管理员', '');

-- 单位类型: UnitServiceImpl looks up the type named '单位'; LDAPEntryToOkit creates units of type 1; a type 2 unit may have no child units
INSERT IGNORE INTO s_unit_type (id, name, comm) VALUES (1, '单位', ''), (2, '部门', '');

-- 日志级别: JtyJDBCAppender writes the log4j level / 10000
INSERT IGNORE INTO s_log_type (id, name, comm) VALUES (1, 'DEBUG', '调试'), (2, 'INFO', '信息'), (3, 'WARN', '警告'), (4, 'ERROR', '错误'), (5, 'FATAL', '严重错误');

-- 锁定对象类型: task decomposition locks tasks by their uid
INSERT IGNORE INTO s_locked_type (id, name, comm) VALUES (1, '任务', '');

-- 资源类型: system role lists use types 1 and 5, project role lists types 2 and 3
INSERT IGNORE INTO s_acl_resource_type (id, name, comm) VALUES (1, '系统资源', ''), (2, '项目资源', ''), (3, '项目页面资源', ''), (5, '系统页面资源', '');

-- 任务状态: 1 is a new task's status, 3 records the actual start, 4 the actual finish, 5 is an accepted task;
-- 7 is a cancelled task, 6 and 8-10 paused ones (DailyReminderServiceImpl names 8-10)
INSERT IGNORE INTO s_task_status (id, name, ord, comm) VALUES (1, '未开始', 1, ''), (2, '已下达', 2, ''), (3, '进行中', 3, ''), (4, '已完成', 4, ''), (5, '已验收', 5, ''),
 (6, '暂停', 6, ''), (7, '取消', 7, ''), (8, '已发布-暂停', 8, ''), (9, '已接受-暂停', 9, ''), (10, '完成-暂停', 10, '');

-- BEGIN rights catalog (generated from the struts-*.xml files; every statement may run again) --
-- acl_resources: the modules; type 1 system modules carry the home screen that opens them (action_image_id),
-- type 2 project modules hold rights that a project role or a project member holds in one project.
INSERT INTO acl_resources (id, name, resources_type_id, action_image_id, ord, comm) VALUES
 (1, '项目管理', 1, 'projectManage', 1, ''),
 (2, '工作台', 1, 'workPanel', 2, ''),
 (3, '系统管理', 1, 'systemManage', 3, ''),
 (4, '合同管理', 1, 'contactManage', 4, ''),
 (5, '合同监控', 1, 'contactMonitor', 5, ''),
 (6, '定期报告', 1, 'recurringReport', 6, ''),
 (7, '部门管理', 1, 'unitManage', 7, ''),
 (8, '绩效管理', 1, 'performance', 8, ''),
 (9, '领导视图', 1, 'leaderView', 9, ''),
 (10, '管理平台', 1, 'managementPlatform', 10, ''),
 (11, '资料中心', 1, 'loadResource', 11, ''),
 (12, '项目计划', 2, 'openProjectPlan', 12, ''),
 (13, '大事记', 2, 'openMilestoneEvent', 13, ''),
 (14, '缺陷管理', 2, 'openTickets', 14, ''),
 (15, '测试管理', 2, 'openTestManage', 15, ''),
 (16, '需求管理', 2, 'openFormatDoc', 16, ''),
 (17, '配置管理', 2, 'openSVNConfig', 17, ''),
 (18, '附件管理', 2, 'openFileManage', 18, ''),
 (19, '项目监控', 2, 'openProjectMonitor', 19, ''),
 (20, '项目报告', 2, 'openProjectReport', 20, ''),
 (21, '项目维护', 2, 'openProjectPerson', 21, ''),
 (22, '产品规划', 2, 'openModuleManage', 22, ''),
 (23, '经费管理', 2, 'openMoney', 23, '')
ON DUPLICATE KEY UPDATE name = VALUES(name), resources_type_id = VALUES(resources_type_id), action_image_id = VALUES(action_image_id), ord = VALUES(ord);
-- acl_operation: the rights; ids below 200 are those the code names, from 200 on one a screen class.
INSERT INTO acl_operation (id, name, resources_id, action, ord, comm) VALUES
 (120, '项目超级权限', 1, NULL, 1, 'SecurityConfig.PROJECT_SUPER_CODE'),
 (201, '项目管理', 1, NULL, 2, ''),
 (202, '工作面板', 2, NULL, 3, ''),
 (203, '论坛模块', 2, NULL, 4, ''),
 (140, '系统消息', 3, NULL, 5, 'AbstractMessageCreator: 消息来源 7, 16 的接收人'),
 (204, '系统管理', 3, NULL, 6, ''),
 (205, '单位管理', 3, NULL, 7, ''),
 (206, '人员管理', 3, NULL, 8, ''),
 (207, '人员信息', 3, NULL, 9, ''),
 (208, '岗位管理', 3, NULL, 10, ''),
 (209, '角色管理', 3, NULL, 11, ''),
 (210, '用户管理模块', 3, NULL, 12, ''),
 (211, '标准维护', 3, NULL, 13, ''),
 (212, '导入上传zip包', 3, NULL, 14, ''),
 (213, '日志管理模块', 3, NULL, 15, ''),
 (214, '缓存消息定时发送', 3, NULL, 16, ''),
 (215, '每日工作提醒', 3, NULL, 17, ''),
 (200, '财务', 4, NULL, 18, 'ContractPermisServiceImpl, ContractServiceImpl: 财务人员'),
 (216, '合同管理模块', 4, NULL, 19, ''),
 (217, '合同备忘管理', 4, NULL, 20, ''),
 (218, '合同权限管理', 4, NULL, 21, ''),
 (219, '资金记录管理', 4, NULL, 22, ''),
 (220, '变更/历史', 4, NULL, 23, ''),
 (221, '客户/供应商管理模块', 4, NULL, 24, ''),
 (222, '产品与服务管理模块', 4, NULL, 25, ''),
 (223, '合同监控模块', 5, NULL, 26, ''),
 (136, '定期报告', 6, NULL, 27, 'RecurringTaskServiceImpl: 每周至每年的工作统计邮件'),
 (224, '部门管理', 7, NULL, 28, ''),
 (225, '绩效管理模块', 8, NULL, 29, ''),
 (226, '统计图表', 8, NULL, 30, ''),
 (99, '老板视图', 9, NULL, 31, 'SecurityConfig.BOSS_AUTH_CODE'),
 (227, '项目人员管理', 10, NULL, 32, ''),
 (117, '资料管理', 11, NULL, 33, 'ResourceServiceImpl.isResourceManager'),
 (228, '全文检索模块', 11, NULL, 34, ''),
 (15, '任务管理', 12, NULL, 35, 'FileManageServiceImpl'),
 (115, '任务文件', 12, NULL, 36, 'FileManageServiceImpl'),
 (134, '成果文件', 12, NULL, 37, 'FileManageServiceImpl'),
 (137, '项目经理', 12, NULL, 38, 'AbstractMessageCreator: 消息来源 3, 4, 9 的接收人'),
 (229, '项目计划', 12, NULL, 39, ''),
 (230, '项目阶段计划', 12, NULL, 40, ''),
 (94, '活动大事记', 13, NULL, 41, 'FileManageServiceImpl'),
 (139, '项目事件', 13, NULL, 42, 'AbstractMessageCreator: 消息来源 5 的接收人'),
 (231, '缺陷管理', 14, NULL, 43, ''),
 (232, '测试管理', 15, NULL, 44, ''),
 (233, '用例库管理', 15, NULL, 45, ''),
 (234, '测试活动管理', 15, NULL, 46, ''),
 (235, '测试说明文档管理', 15, NULL, 47, ''),
 (236, '测试说明文档用例管理', 15, NULL, 48, ''),
 (237, '测试说明文档用例结果管理', 15, NULL, 49, ''),
 (238, '测试说明文档用例合并和选择', 15, NULL, 50, ''),
 (89, '需求管理', 16, NULL, 51, 'ProjectServiceImpl.listProjectTreeByUserDocAuth'),
 (138, '文档全权限', 16, NULL, 52, 'FormatDocServiceImpl.findDataPrivilegeByUserId'),
 (239, '需求管理--条目操作', 16, NULL, 53, ''),
 (240, '需求模块--关联', 16, NULL, 54, ''),
 (241, '需求管理报表', 16, NULL, 55, ''),
 (242, '需求跟踪矩阵', 16, NULL, 56, ''),
 (243, '需求管理-变更管理', 16, NULL, 57, ''),
 (96, '配置管理', 17, NULL, 58, 'FileManageServiceImpl.checkConfigAuth, SVNConfigControlledServiceMessageCreator'),
 (244, 'SVN配置管理模块', 17, NULL, 59, ''),
 (245, '基线模块管理', 17, NULL, 60, ''),
 (246, '配置授权', 17, NULL, 61, ''),
 (247, '产品配置库', 17, NULL, 62, ''),
 (248, '附件管理模块', 18, NULL, 63, ''),
 (249, '项目监控', 19, NULL, 64, ''),
 (250, '项目监控配置', 19, NULL, 65, ''),
 (251, '项目监控-参研单位管理', 19, NULL, 66, ''),
 (252, '过程监控', 19, NULL, 67, ''),
 (253, '查询分析', 19, NULL, 68, ''),
 (254, '项目报告', 20, NULL, 69, ''),
 (93, '项目授权', 21, NULL, 70, 'SecurityConfig.PROJECT_AUTH_CODE'),
 (105, '修改项目', 21, NULL, 71, 'SecurityConfig.PROJECT_MODIFY_CODE'),
 (106, '归档项目', 21, NULL, 72, 'SecurityConfig.PROJECT_ARCHIVE_CODE'),
 (107, '删除项目', 21, NULL, 73, 'SecurityConfig.PROJECT_DELETE_CODE'),
 (108, '添加子项目', 21, NULL, 74, 'SecurityConfig.PROJECT_ADDSUBPROJ_CODE'),
 (109, '拷贝项目', 21, NULL, 75, 'SecurityConfig.PROJECT_COPYPRO_CODE'),
 (255, '产品规划', 22, NULL, 76, ''),
 (256, '经费管理', 23, NULL, 77, '')
ON DUPLICATE KEY UPDATE name = VALUES(name), resources_id = VALUES(resources_id), ord = VALUES(ord), comm = VALUES(comm);
-- acl_action, r_operation_action: the action names SecurityControlInterceptor checks, under the right
-- that owns them; acl_ui_resources: the module element (listRightMenu, the sysAuth cookie) a right shows.
DELETE FROM r_operation_action;
DELETE FROM acl_action;
DELETE FROM acl_ui_resources;
-- 201 项目管理: ProjectAction
INSERT INTO acl_action (id, action) VALUES
 (1, 'popProjInfo'), (2, 'listProjectTreeForScheme'), (3, 'listPersonsByProject'), (4, 'findProjectReportPerson'),
 (5, 'listProjectTreeGrid'), (6, 'showDeleteProject'), (7, 'deleteProjectList'), (8, 'restoreProject'),
 (9, 'openProjMilestone'), (10, 'listProjMilestone'), (11, 'addFindNewBuildProj'), (12, 'projectSession'),
 (13, 'sumUpProjects');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (1, 201), (2, 201), (3, 201), (4, 201), (5, 201), (6, 201), (7, 201), (8, 201), (9, 201), (10, 201), (11, 201),
 (12, 201), (13, 201);
-- 202 工作面板: WorkPanelAction
INSERT INTO acl_action (id, action) VALUES
 (14, 'openMilestoneManagement'), (15, 'listProjectMilestone'), (16, 'addMilestone'), (17, 'deleteTaskMilestone'),
 (18, 'isNeedRefreshTask');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (14, 202), (15, 202), (16, 202), (17, 202), (18, 202);
-- 203 论坛模块: ReportQuestionAction
INSERT INTO acl_action (id, action) VALUES
 (19, 'deleteInvitation'), (20, 'isInvitationPower'), (21, 'listpopQuestions'), (22, 'listQuestionType'),
 (23, 'listQuestionStatus'), (24, 'listQuestionPriority'), (25, 'closeQuestion');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (19, 203), (20, 203), (21, 203), (22, 203), (23, 203), (24, 203), (25, 203);
-- 204 系统管理: PublicAction
INSERT INTO acl_action (id, action) VALUES
 (26, 'openSystemManage');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (26, 204);
-- 205 单位管理: UnitAction
INSERT INTO acl_action (id, action) VALUES
 (27, 'showUnit'), (28, 'openModifyUnit'), (29, 'findUnitAddById'), (30, 'checkUnitNameIsExist'), (31, 'addUnit'),
 (32, 'valiUnitNameExist'), (33, 'modifyUnit'), (34, 'listUnitGrid'), (35, 'showDeleteUnitList'),
 (36, 'deleteUnitList'), (37, 'restoreUnit'), (38, 'listUnitGridForSort'), (39, 'removeUnit'), (40, 'removeUnits'),
 (41, 'showDeleteUnits'), (42, 'moveUpOrDown'), (43, 'moveTopOrBottom'), (44, 'moveToParent'), (45, 'moveToChild'),
 (46, 'dragUnitsFromGrid');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (27, 205), (28, 205), (29, 205), (30, 205), (31, 205), (32, 205), (33, 205), (34, 205), (35, 205), (36, 205),
 (37, 205), (38, 205), (39, 205), (40, 205), (41, 205), (42, 205), (43, 205), (44, 205), (45, 205), (46, 205);
-- 206 人员管理: PersonAction
INSERT INTO acl_action (id, action) VALUES
 (47, 'addUserAndPerson'), (48, 'chkPersonExistInUnit'), (49, 'deletePersons'), (50, 'dragPersonToUnit'),
 (51, 'listPersonByUnit'), (52, 'deletePersonList'), (53, 'restorePerson'), (54, 'modifyPersonMoveFirstLast'),
 (55, 'modifyPersonMoveUpDown'), (56, 'modifyUserAndPerson'), (57, 'modifyUsersPwd'), (58, 'showPerson'),
 (59, 'showDeletePerson'), (60, 'listWorkPoint'), (61, 'addOrUpdateRLevelPoint');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (47, 206), (48, 206), (49, 206), (50, 206), (51, 206), (52, 206), (53, 206), (54, 206), (55, 206), (56, 206),
 (57, 206), (58, 206), (59, 206), (60, 206), (61, 206);
-- 207 人员信息: PopPersonAction
INSERT INTO acl_action (id, action) VALUES
 (62, 'popPersonInfo'), (63, 'popCurrentTaskAndTicket'), (64, 'popAttachProject'), (65, 'popAssessementInfo'),
 (66, 'openAssessmentInfo'), (67, 'listPopPersonAttachProject'), (68, 'listPersonAssessmentPostRole');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (62, 207), (63, 207), (64, 207), (65, 207), (66, 207), (67, 207), (68, 207);
-- 208 岗位管理: PostAction
INSERT INTO acl_action (id, action) VALUES
 (69, 'showPost'), (70, 'listPost'), (71, 'isExistPost'), (72, 'addPost'), (73, 'findPost'), (74, 'modifyPost'),
 (75, 'deletePost'), (76, 'deleteBatchPost'), (77, 'dragPostToUnit'), (78, 'copyPostToUnit');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (69, 208), (70, 208), (71, 208), (72, 208), (73, 208), (74, 208), (75, 208), (76, 208), (77, 208), (78, 208);
-- 209 角色管理: RoleAction
INSERT INTO acl_action (id, action) VALUES
 (79, 'showRole'), (80, 'listRole'), (81, 'listAuth'), (82, 'listAllAuth'), (83, 'listRoleAuth'),
 (84, 'listSystemRoleAuths'), (85, 'modifySystemRolesAuth'), (86, 'addRole'), (87, 'deleteRole'), (88, 'deleteRoles'),
 (89, 'loadRoleInfo'), (90, 'modifyRole');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (79, 209), (80, 209), (81, 209), (82, 209), (83, 209), (84, 209), (85, 209), (86, 209), (87, 209), (88, 209),
 (89, 209), (90, 209);
-- 210 用户管理模块: UserAction
INSERT INTO acl_action (id, action) VALUES
 (91, 'isExistPerson'), (92, 'isExistUser'), (93, 'addUser'), (94, 'modifyAuthAndRole'), (95, 'modifyUser'),
 (96, 'listAllAuthUser'), (97, 'listAllRole'), (98, 'listAuthByUser'), (99, 'listRoleByUser'),
 (100, 'listSystemAuthByUserIds'), (101, 'listSystemRoleByUserIds'), (102, 'modifyUsersRights');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (91, 210), (92, 210), (93, 210), (94, 210), (95, 210), (96, 210), (97, 210), (98, 210), (99, 210), (100, 210),
 (101, 210), (102, 210);
-- 211 标准维护: StableAction
INSERT INTO acl_action (id, action) VALUES
 (103, 'showStable'), (104, 'listStableName'), (105, 'listSort'), (106, 'listRecords'), (107, 'addStable'),
 (108, 'isExistName'), (109, 'modifyStable'), (110, 'findStable'), (111, 'deleteStable'), (112, 'adjustRecordOrd');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (103, 211), (104, 211), (105, 211), (106, 211), (107, 211), (108, 211), (109, 211), (110, 211), (111, 211), (112, 211);
-- 212 导入上传zip包: ImportStandardAction
INSERT INTO acl_action (id, action) VALUES
 (113, 'loadXMLData'), (114, 'loadLocalDBData');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (113, 212), (114, 212);
-- 213 日志管理模块: LogAction
INSERT INTO acl_action (id, action) VALUES
 (115, 'showLog'), (116, 'listLogs'), (117, 'deleteLog'), (118, 'exportLog');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (115, 213), (116, 213), (117, 213), (118, 213);
-- 214 缓存消息定时发送: SendBufferMessageAction
INSERT INTO acl_action (id, action) VALUES
 (119, 'sendBufferMessageAction');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (119, 214);
-- 215 每日工作提醒: DailyReminderAction
INSERT INTO acl_action (id, action) VALUES
 (120, 'sendReminder');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (120, 215);
-- 200 财务: ContractWorkTableAction, FinancialAffairsAction
INSERT INTO acl_action (id, action) VALUES
 (121, 'loadContractInvoice'), (122, 'loadContractReceipts'), (123, 'loadContractPay'), (124, 'modifyInvoiceStatus'),
 (125, 'modifyPayRecords'), (126, 'showFinancialAffairs'), (127, 'openMyHomePage'), (128, 'openFinancial'),
 (129, 'loadFinancialContractTree'), (130, 'modifyInvoiceVerify'), (131, 'loadFinancialPayRecords'),
 (132, 'modifyPayConfirm'), (133, 'modifyPayPlanVer'), (134, 'loadPlanPayList'), (135, 'loadExchangeRate'),
 (136, 'modifyExchangeRate'), (137, 'loadContractFinancialList'), (138, 'showFinancialReport');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (121, 200), (122, 200), (123, 200), (124, 200), (125, 200), (126, 200), (127, 200), (128, 200), (129, 200), (130, 200),
 (131, 200), (132, 200), (133, 200), (134, 200), (135, 200), (136, 200), (137, 200), (138, 200);
-- 216 合同管理模块: ContractAction
INSERT INTO acl_action (id, action) VALUES
 (139, 'openContractDetail'), (140, 'loadContractList'), (141, 'selectContractTabPermis'), (142, 'loadCheckPointList'),
 (143, 'loadInvoiceList'), (144, 'addContract'), (145, 'deleteContract'), (146, 'modifycontractInfo'),
 (147, 'modifyContractChange'), (148, 'addCheckPoint'), (149, 'modifyCheckPoint'), (150, 'modifyCheckResult'),
 (151, 'addContractPayPlan'), (152, 'deleteContractPayPlan'), (153, 'addOrUpdateInvoice'), (154, 'deleteInvoice'),
 (155, 'deleteCheckPoint'), (156, 'loadContract'), (157, 'loadContractBaseInfo'), (158, 'loadContractTarget'),
 (159, 'loadContractPayPlan'), (160, 'loadContractCheckPoint'), (161, 'addContractFiles'), (162, 'loadContractFile'),
 (163, 'deleteContractFile'), (164, 'deleteFile'), (165, 'downLoadFile'), (166, 'addContractTarget'),
 (167, 'deleteContractTarget'), (168, 'loadContractTreeList'), (169, 'modifyChargePerson'), (170, 'modifyContractUnit'),
 (171, 'modifyContractStatus'), (172, 'checkContractType'), (173, 'selectIsOrPushContract'), (174, 'checkMoney'),
 (175, 'selectPushChangeContract'), (176, 'modifyPushChangeContract'), (177, 'modifyStopContract'),
 (178, 'selectAlreadyChange'), (179, 'showContractReport'), (180, 'loadSremindDate'), (181, 'modifyRemindDate'),
 (182, 'sendContractRemind'), (183, 'createContractPayChart'), (184, 'createContractProcessChart'),
 (185, 'loadRemindDate'), (186, 'loadContractNoIsExistOrNot'), (187, 'loadContractNameIsExistOrNot');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (139, 216), (140, 216), (141, 216), (142, 216), (143, 216), (144, 216), (145, 216), (146, 216), (147, 216), (148, 216),
 (149, 216), (150, 216), (151, 216), (152, 216), (153, 216), (154, 216), (155, 216), (156, 216), (157, 216), (158, 216),
 (159, 216), (160, 216), (161, 216), (162, 216), (163, 216), (164, 216), (165, 216), (166, 216), (167, 216), (168, 216),
 (169, 216), (170, 216), (171, 216), (172, 216), (173, 216), (174, 216), (175, 216), (176, 216), (177, 216), (178, 216),
 (179, 216), (180, 216), (181, 216), (182, 216), (183, 216), (184, 216), (185, 216), (186, 216), (187, 216);
-- 217 合同备忘管理: ContractNoteAction
INSERT INTO acl_action (id, action) VALUES
 (188, 'loadContractNote'), (189, 'addContractNote'), (190, 'deleteContractNote');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (188, 217), (189, 217), (190, 217);
-- 218 合同权限管理: ContractPermisAction
INSERT INTO acl_action (id, action) VALUES
 (191, 'loadContSmallPerPersonList'), (192, 'addContractPermissions'), (193, 'selectUserModelPermis');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (191, 218), (192, 218), (193, 218);
-- 219 资金记录管理: PayRecordsAction
INSERT INTO acl_action (id, action) VALUES
 (194, 'loadContractPayRecords'), (195, 'addPayRecords'), (196, 'unpaidFounds'), (197, 'getRecordsPlanData'),
 (198, 'deletePayRecords');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (194, 219), (195, 219), (196, 219), (197, 219), (198, 219);
-- 220 变更/历史: ChangeMgrAction
INSERT INTO acl_action (id, action) VALUES
 (199, 'loadChangeMgr'), (200, 'compareContract');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (199, 220), (200, 220);
-- 221 客户/供应商管理模块: CustomerProviderAction
INSERT INTO acl_action (id, action) VALUES
 (201, 'showCustomerProvider'), (202, 'showCustomerProviderInfo'), (203, 'showCustomerProviderNote'),
 (204, 'linkCustomerProviderInfo'), (205, 'loadCustomerInfo'), (206, 'loadCustomerProvider'),
 (207, 'loadCustomerTreeList'), (208, 'addCustomerProvider'), (209, 'modifyCustomerProvider'),
 (210, 'deleteCustomerProvider'), (211, 'modifycreditLevel'), (212, 'addCustomerPerson'), (213, 'modifyCustomerPerson'),
 (214, 'deleteCustomerPerson'), (215, 'loadCustomerPerson'), (216, 'addCustomerNote'), (217, 'deleteCustomerNote'),
 (218, 'modifyCustomerNote'), (219, 'loadCustomerNote'), (220, 'addCustomerFile'), (221, 'loadCustomerFile');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (201, 221), (202, 221), (203, 221), (204, 221), (205, 221), (206, 221), (207, 221), (208, 221), (209, 221), (210, 221),
 (211, 221), (212, 221), (213, 221), (214, 221), (215, 221), (216, 221), (217, 221), (218, 221), (219, 221), (220, 221),
 (221, 221), (164, 221), (165, 221);
-- 222 产品与服务管理模块: MaterialEquipmentAction
INSERT INTO acl_action (id, action) VALUES
 (222, 'showMaterialEquipment'), (223, 'loadMaterialEquipmentList'), (224, 'addMaterialEquipment'),
 (225, 'saveOrUpdateMaterialEquipment'), (226, 'deleteMaterialEquipment');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (222, 222), (223, 222), (224, 222), (225, 222), (226, 222);
-- 223 合同监控模块: ContractMonitorAction, FinancialMonitorAction
INSERT INTO acl_action (id, action) VALUES
 (227, 'openFinancialMonitor'), (228, 'loadMonitorContractList'), (229, 'loadSContractType'), (230, 'popContInfo'),
 (231, 'contractMonitorPayStatistic'), (232, 'contractCurrentNextPoint'), (233, 'listContCheckPoint'),
 (234, 'openMultiContractReport'), (235, 'createContractPaysChart'), (236, 'createPayPlanAndPayRecord'),
 (237, 'createAllContractProcessChart'), (238, 'listFiancialMonitorContract'), (239, 'financialMonitorProcessChart'),
 (240, 'requestFiancialMonitorContract'), (241, 'financialMonitorIncomeChart');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (227, 223), (228, 223), (229, 223), (230, 223), (231, 223), (232, 223), (233, 223), (234, 223), (235, 223), (236, 223),
 (237, 223), (238, 223), (239, 223), (240, 223), (241, 223);
-- 136 定期报告: RecurringReportAction, RecurringTaskAction
INSERT INTO acl_action (id, action) VALUES
 (242, 'loadTemplate'), (243, 'loadPersonalHistoryReport'), (244, 'openRecurringReport'),
 (245, 'openRecurringReportReport'), (246, 'deleteRecurringReport'), (247, 'deleteReportBatch'),
 (248, 'listRecurringReport'), (249, 'listReportByRecurringReport'), (250, 'deleteRecurringPersonalReport'),
 (251, 'addRecurringReportPermissions'), (252, 'findRUserRecurringReport'), (253, 'findRecurringReportBatch'),
 (254, 'findRecurringReportProject'), (255, 'findRecurringProject'), (256, 'findRecurringReportPerson'),
 (257, 'listReportByBatchTime'), (258, 'listReportByProject'), (259, 'findDataPrivilegeByUserId'),
 (260, 'loadRecurringReportByUid'), (261, 'listReportProjectAndUser'), (262, 'loadProjectReportLastBatch'),
 (263, 'recurringReportFileUpload'), (264, 'recurringTaskWork'), (265, 'timingOfWeekSendMessage'),
 (266, 'timingOfMonthSendMessage'), (267, 'timingQuarterOfYearSendMessage'), (268, 'timingHalfOfYearSendMessage'),
 (269, 'timingOfYearSendMessage'), (270, 'recurringTaskRunListWork'), (271, 'addRecurringTaskByCopy'),
 (272, 'checkNowReportExist'), (273, 'addRecurringTaskBatchAndReportNow'), (274, 'addRecurringTaskReportNow'),
 (275, 'deleteRecurringTask');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (242, 136), (243, 136), (244, 136), (245, 136), (246, 136), (247, 136), (248, 136), (249, 136), (250, 136), (251, 136),
 (252, 136), (253, 136), (254, 136), (255, 136), (256, 136), (257, 136), (258, 136), (259, 136), (260, 136), (261, 136),
 (262, 136), (263, 136), (264, 136), (265, 136), (266, 136), (267, 136), (268, 136), (269, 136), (270, 136), (271, 136),
 (272, 136), (273, 136), (274, 136), (275, 136);
-- 224 部门管理: ResourceManagerViewAction
INSERT INTO acl_action (id, action) VALUES
 (276, 'createPersonWorkPointChart'), (277, 'createProjectWorkPointChart'), (278, 'createAllTaskChart'),
 (279, 'createResourceManagerChart'), (280, 'createResourceManagerWorkingChart'), (281, 'createWorkPointInTimesChart'),
 (282, 'findAllTaskByPersonIdAndProjectId'), (283, 'listPersonsOfResourceManager'), (284, 'listPersonInResManView'),
 (285, 'listProjectsOfResourceManager'), (286, 'openResManagerViewReport'),
 (287, 'createPersonManageReportInResManView'), (288, 'openResourceManagerView'), (289, 'openTaskManageInResManView'),
 (290, 'openPersonManageInResManView'), (291, 'openMatrixManageInResManView'), (292, 'openPersonAnalysisReport'),
 (293, 'createUnitAnalysisChart');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (276, 224), (277, 224), (278, 224), (279, 224), (280, 224), (281, 224), (282, 224), (283, 224), (284, 224), (285, 224),
 (286, 224), (287, 224), (288, 224), (289, 224), (290, 224), (291, 224), (292, 224), (293, 224);
-- 225 绩效管理模块: PerformanceAction
INSERT INTO acl_action (id, action) VALUES
 (294, 'openResultScore'), (295, 'openResultInfo'), (296, 'openResultFeedback'), (297, 'questionnaireDetail'),
 (298, 'feedbackView'), (299, 'openPerformanceResult'), (300, 'openViewAssessmnetStatus'),
 (301, 'openViewAssessmnetResult'), (302, 'openAssessmnetFeedback'), (303, 'openAssessmentResultReport'),
 (304, 'flowChart'), (305, 'getAssessmentStatus'), (306, 'listQuestionnaire'), (307, 'listQuestionnaireAspectTree'),
 (308, 'listQuestionnaireAspect'), (309, 'listOtherAspect'), (310, 'listQuestionnaireSubject'),
 (311, 'listSubjectContent'), (312, 'listSubjectType'), (313, 'listPersonByPost'), (314, 'listPersonByPostRole'),
 (315, 'listPersonByProjRole'), (316, 'listPersonForAspect'), (317, 'listQuestionnaireExecutive'),
 (318, 'listAssessPost'), (319, 'listPostRole'), (320, 'listAssessmentExecutive'),
 (321, 'listAssessmentExecutiveNoSelf'), (322, 'listAssessmentPerson'), (323, 'listUnitProjectRole'),
 (324, 'listAssessmentSetType'), (325, 'listQuestionnaireApp'), (326, 'listAssessmentRecord'),
 (327, 'listAssessmentBatch'), (328, 'deleteQuestionnaire'), (329, 'addQuestionnaireAspect'),
 (330, 'modifyQuestionnaireAspect'), (331, 'deleteQuestionnaireAspect'), (332, 'addQuestionnaireSubject'),
 (333, 'modifyQuestionnaireSubject'), (334, 'deleteQuestionnaireSubject'), (335, 'addQuestionnaireOption'),
 (336, 'modifyQuestionnaireOption'), (337, 'deleteQuestionnaireOption'), (338, 'addAssessmentBatch'),
 (339, 'addAssessmentSetForCopy'), (340, 'modifyAssessmentBatch'), (341, 'deleteAssessmentBatch'),
 (342, 'addAssessmentPost'), (343, 'addAssessmentPostAndPerson'), (344, 'modifyAssessmentPost'),
 (345, 'deleteAssessmentPost'), (346, 'addAssessmentExecutive'), (347, 'modifyAssessmentExecutive'),
 (348, 'modifyExecutiveWeight'), (349, 'deleteAssessmentExecutive'), (350, 'deleteAssessmentOperator'),
 (351, 'addAssessmentApplicant'), (352, 'modifyAssessmentApplicant'), (353, 'deleteAssessmentApplicant'),
 (354, 'addAssessmentRecord'), (355, 'addQuestionnaire'), (356, 'addQuestionnaireForCopy'),
 (357, 'modifyQuestionnaire'), (358, 'listResultByPerson'), (359, 'listAssessmentSetForResult'),
 (360, 'listResultByExecutiveStatus'), (361, 'addAssessmentTempTask'), (362, 'addReportTempTask'),
 (363, 'addPersonResultTempTask'), (364, 'deleteAssessmentTempTask'), (365, 'deleteReportTempTask'),
 (366, 'listFeedbackForPerson'), (367, 'listExecutiveWeight'), (368, 'listPersonForReport'), (369, 'addReportTemplate'),
 (370, 'addReportTemplateForPost'), (371, 'deleteReportTemplateForPost'), (372, 'modifyReportTemplate'),
 (373, 'deleteReportTemplate'), (374, 'getWeightSummation'), (375, 'listReportTemplate'), (376, 'listPostAspectPerson'),
 (377, 'listUserForAspect'), (378, 'addAspectPerson'), (379, 'deletePostAspectPerson'), (380, 'modifyToDefaultRecord'),
 (381, 'getAssessmentResultInfo'), (382, 'listImpowerPerson'), (383, 'listUnitUser'), (384, 'modifyImpowerUser'),
 (385, 'listPostForPerformance'), (386, 'findPerformanceResultBatch'), (387, 'adjustOrd'), (388, 'dragoverSubject'),
 (389, 'moveSubjectOrd'), (390, 'moveOptionOrd');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (294, 225), (295, 225), (296, 225), (297, 225), (298, 225), (299, 225), (300, 225), (301, 225), (302, 225), (303, 225),
 (304, 225), (305, 225), (306, 225), (307, 225), (308, 225), (309, 225), (310, 225), (311, 225), (312, 225), (313, 225),
 (314, 225), (315, 225), (316, 225), (317, 225), (318, 225), (319, 225), (320, 225), (321, 225), (322, 225), (323, 225),
 (324, 225), (325, 225), (326, 225), (327, 225), (328, 225), (329, 225), (330, 225), (331, 225), (332, 225), (333, 225),
 (334, 225), (335, 225), (336, 225), (337, 225), (338, 225), (339, 225), (340, 225), (341, 225), (342, 225), (343, 225),
 (344, 225), (345, 225), (346, 225), (347, 225), (348, 225), (349, 225), (350, 225), (351, 225), (352, 225), (353, 225),
 (354, 225), (355, 225), (356, 225), (357, 225), (358, 225), (359, 225), (360, 225), (361, 225), (362, 225), (363, 225),
 (364, 225), (365, 225), (366, 225), (367, 225), (368, 225), (369, 225), (370, 225), (371, 225), (372, 225), (373, 225),
 (374, 225), (375, 225), (376, 225), (377, 225), (378, 225), (379, 225), (380, 225), (381, 225), (382, 225), (383, 225),
 (384, 225), (385, 225), (386, 225), (387, 225), (388, 225), (389, 225), (390, 225);
-- 226 统计图表: ChartAction
INSERT INTO acl_action (id, action) VALUES
 (391, 'moneyChart'), (392, 'resultChart'), (393, 'totalResultChart'), (394, 'spiderChart');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (391, 226), (392, 226), (393, 226), (394, 226);
-- 99 老板视图: LeaderViewAction
INSERT INTO acl_action (id, action) VALUES
 (395, 'leadersView'), (396, 'addBossFocusItem'), (397, 'openUnitPersonInfoStatistics'),
 (398, 'openUnitProjectInfoStatistics'), (399, 'openUnitPersonOrProjectList'), (400, 'listUnitPersonInfoStatistics'),
 (401, 'listUnitProjectInfoStatistics'), (402, 'listUnitPersons'), (403, 'listUnitProjects'),
 (404, 'statisticsPieChart'), (405, 'leaderViewRecurringReport'), (406, 'openLeaderViewOrganizeMatrix'),
 (407, 'leaderViewOrganizeMatrixInfo'), (408, 'getBossFocusOrganizeMatrix'), (409, 'leaderViewBossFocusItem'),
 (410, 'leaderViewDefaultRecurringReportBatch'), (411, 'leaderViewDefaultRecurringReportProj'),
 (412, 'leaderViewDefaultRecurringReportPerson'), (413, 'openLeaderViewProjectTreeGrid'), (414, 'nindex'),
 (415, 'openLeaderViewProjectTree'), (416, 'backIndexForJson'), (417, 'backIndexForChart');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (395, 99), (396, 99), (397, 99), (398, 99), (399, 99), (400, 99), (401, 99), (402, 99), (403, 99), (404, 99),
 (405, 99), (406, 99), (407, 99), (408, 99), (409, 99), (410, 99), (411, 99), (412, 99), (413, 99), (414, 99),
 (415, 99), (416, 99), (417, 99);
-- 227 项目人员管理: ManagementPlatformAction
INSERT INTO acl_action (id, action) VALUES
 (418, 'openProjectTree'), (419, 'openProjectList'), (420, 'openManagementPlatform'),
 (421, 'openProjectMonitorOrganizeMatrix'), (422, 'openProjectMonitorOrganizeMatrixDetail'),
 (423, 'openOrganizeMatrix'), (424, 'openProjPersonReport'), (425, 'projectTicketScatterReport'),
 (426, 'ticketProjectChart'), (427, 'openOrganizeMatrixDetail'), (428, 'openUnitStructure'), (429, 'popStructureInfo'),
 (430, 'popProjectByUnit'), (431, 'openProjProgressReport'), (432, 'openOrganizeMatrixReport'),
 (433, 'getOrganizeMatrixInfo'), (434, 'getProjectMonitorOrganizeMatrixInfo'), (435, 'getPersonInfo'),
 (436, 'getUnitList'), (437, 'getPersonInUnit'), (438, 'listProjProgressReport'), (439, 'projectMonitoringReport'),
 (440, 'listProjectSearchData'), (441, 'listCollectReport'), (442, 'listProjectPersonInfo'),
 (443, 'findDefaultRecurringReportBatch'), (444, 'findDefaultRecurringReportProject'),
 (445, 'findDefaultRecurringReportPerson'), (446, 'showPlanTrackTable'), (447, 'addSchemeData'),
 (448, 'modifySchemeData'), (449, 'deleteSchemeData'), (450, 'loadSimpleScheme'), (451, 'loadProjectScheme'),
 (452, 'loadSchemeProjects'), (453, 'openPlanTrackTable');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (418, 227), (419, 227), (420, 227), (421, 227), (422, 227), (423, 227), (424, 227), (425, 227), (426, 227), (427, 227),
 (428, 227), (429, 227), (430, 227), (431, 227), (432, 227), (433, 227), (434, 227), (435, 227), (436, 227), (437, 227),
 (438, 227), (439, 227), (440, 227), (441, 227), (442, 227), (443, 227), (444, 227), (445, 227), (446, 227), (447, 227),
 (448, 227), (449, 227), (450, 227), (451, 227), (452, 227), (453, 227), (13, 227);
-- 117 资料管理: ResourceAction
INSERT INTO acl_action (id, action) VALUES
 (454, 'openSearchResource'), (455, 'openResourceAnalysisReport'), (456, 'loadResourceFacet'),
 (457, 'loadMaintainResourceFacet'), (458, 'addResourceFacet'), (459, 'modifyResourceFacet'),
 (460, 'deleteResourceFacet'), (461, 'findResourceFacet'), (462, 'adjustFacetOrd'), (463, 'loadFacetMaintainResources'),
 (464, 'loadRResourceRoleAuth'), (465, 'addResourceRole'), (466, 'modifyResourceRole'), (467, 'deleteResourceRole'),
 (468, 'loadSResourceFacetAuth'), (469, 'loadRResourceRoleFacet'), (470, 'addRResourceRoleFacet'),
 (471, 'loadRUserResourcerole'), (472, 'addRUserResourcerole'), (473, 'deleteRUserResourcerole'),
 (474, 'loadRUserFacetAuth'), (475, 'findRUserFacetAuth'), (476, 'findRResourceRoleFacet'),
 (477, 'modifyRUserFacetAuth'), (478, 'loadResourceTags'), (479, 'modifyResourceTag'), (480, 'deleteResourceTag'),
 (481, 'loadPersonResourceAnalysis'), (482, 'loadDownloadResourceAnalysis'), (483, 'loadTagResourceAnalysis'),
 (484, 'loadResourceFacetAnalysis'), (485, 'loadResourceAnalysis'), (486, 'loadUserForResource'),
 (487, 'resetResourceFacet'), (488, 'loadTrustedGradeResource'), (489, 'addResourceTrustedGrade'),
 (490, 'loadSResourceTrustedGrade'), (491, 'loadResourceUnitAnalysisData'), (492, 'loadPersonResourceAnalysisChart'),
 (493, 'loadDownloadResourceAnalysisChart'), (494, 'loadResourceFacetAnalysisChart'),
 (495, 'loadTagResourceAnalysisChart'), (496, 'loadUnitResourceAnalysisChart'),
 (497, 'loadUnitTimeResourceAnalysisChart');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (454, 117), (455, 117), (456, 117), (457, 117), (458, 117), (459, 117), (460, 117), (461, 117), (462, 117), (463, 117),
 (464, 117), (465, 117), (466, 117), (467, 117), (468, 117), (469, 117), (470, 117), (471, 117), (472, 117), (473, 117),
 (474, 117), (475, 117), (476, 117), (477, 117), (478, 117), (479, 117), (480, 117), (481, 117), (482, 117), (483, 117),
 (484, 117), (485, 117), (486, 117), (487, 117), (488, 117), (489, 117), (490, 117), (491, 117), (492, 117), (493, 117),
 (494, 117), (495, 117), (496, 117), (497, 117);
-- 228 全文检索模块: FullTextSearchAction
INSERT INTO acl_action (id, action) VALUES
 (498, 'createFullTextSearchIndexer'), (499, 'updateLuceneIndexer');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (498, 228), (499, 228);
-- 15 任务管理: GanttAction
INSERT INTO acl_action (id, action) VALUES
 (500, 'deleteTasks'), (501, 'openGantt'), (502, 'openMilestoneInfo'), (503, 'getMilestoneInfo'),
 (504, 'openMilestoneTask'), (505, 'openMilestoneTicket'), (506, 'loadGanttXML'), (507, 'downloadGantt'),
 (508, 'addTaskUserByBatch'), (509, 'addOrUpdate'), (510, 'predecessorTask'), (511, 'listMilestoneTask'),
 (512, 'isNeedReLoadTask'), (513, 'getMilestone'), (514, 'findTaskAcceptanceByTaskUID'), (515, 'modifyTaskStatus'),
 (516, 'modifyTaskPercent'), (517, 'modifyMilestone'), (518, 'deleteAssignment'), (519, 'addTaskAssignment'),
 (520, 'searchRelationInfo');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (500, 15), (501, 15), (502, 15), (503, 15), (504, 15), (505, 15), (506, 15), (507, 15), (508, 15), (509, 15),
 (510, 15), (511, 15), (512, 15), (513, 15), (514, 15), (515, 15), (516, 15), (517, 15), (518, 15), (519, 15),
 (520, 15);
-- 115 任务文件: GanttAction, ProjectPlanAction
INSERT INTO acl_action (id, action) VALUES
 (521, 'listMilestoneFile'), (522, 'addMilestoneFile'), (523, 'deleteTaskFile');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (521, 115), (522, 115), (523, 115);
-- 229 项目计划: ProjectPlanAction
INSERT INTO acl_action (id, action) VALUES
 (524, 'isWantReLoadTask'), (525, 'openProjectPlan'), (526, 'openStepPlan'), (527, 'modifyParentUidAndOrd'),
 (528, 'modifyTaskOrdByUid'), (529, 'addDefaultTask'), (530, 'listSummaryTask'), (531, 'updateByProperty'),
 (532, 'listTask'), (533, 'listTaskPerson');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (524, 229), (525, 229), (526, 229), (527, 229), (528, 229), (529, 229), (530, 229), (531, 229), (532, 229), (533, 229);
-- 230 项目阶段计划: StepPlanAction
INSERT INTO acl_action (id, action) VALUES
 (534, 'saveAndUpdateStepPlan'), (535, 'findStepPlanList');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (534, 230), (535, 230);
-- 94 活动大事记: EventsAction, ProjectAction
INSERT INTO acl_action (id, action) VALUES
 (536, 'deleteEventFile'), (537, 'openMilestoneEvent'), (538, 'addEvents'), (539, 'publishEvent'),
 (540, 'addEventsFiles'), (541, 'eventInfo'), (542, 'listProjEvent'), (543, 'findMilestoneEventList'),
 (544, 'listpopProjEvent'), (545, 'deleteEvents'), (546, 'loadEventsInfo'), (547, 'modifyEvents'), (548, 'eventsPath'),
 (549, 'importEvents'), (550, 'listProjEventFile'), (551, 'addEventsTemplate'), (552, 'listEventsTemplate'),
 (553, 'modifyEventsTemplate'), (554, 'deleteEventsTemplate'), (555, 'listProjectTreeByUserEventAuth'),
 (556, 'addEventToProject');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (536, 94), (537, 94), (538, 94), (539, 94), (540, 94), (541, 94), (542, 94), (543, 94), (544, 94), (545, 94),
 (546, 94), (547, 94), (548, 94), (549, 94), (550, 94), (551, 94), (552, 94), (553, 94), (554, 94), (555, 94),
 (556, 94);
-- 231 缺陷管理: TicketAction
INSERT INTO acl_action (id, action) VALUES
 (557, 'openTicketStatus'), (558, 'loadTicketTemplate'), (559, 'loadTicketTemplateType'), (560, 'addTicketTemplate'),
 (561, 'modifyTicketTemplate'), (562, 'deleteTicketTemplate'), (563, 'listTemplateByTicketType'),
 (564, 'loadTicketWorkflows'), (565, 'addTicketWorkflows'), (566, 'modifyTicketWorkflows'),
 (567, 'loadTicketWorkflowsData'), (568, 'loadProjectWorkflow'), (569, 'findWorkflowByUid'),
 (570, 'findTransitionByUid'), (571, 'addTicketWorkflowsStatus'), (572, 'deleteTicketWorkflows'),
 (573, 'setProjectWorkflow'), (574, 'setDefaultWorkflow'), (575, 'deleteWorkflowsStatus'),
 (576, 'loadWorkflowTransition'), (577, 'addOrCancelPersonStatus'), (578, 'modifyTransitionOrd'),
 (579, 'listTicketStatusByPerson'), (580, 'listWorkflowStatusByWorkflowUid'), (581, 'listWorkflowStatus'),
 (582, 'addTicketStatusTransition'), (583, 'modifyTicketStatusTransition'), (584, 'deleteTicketStatusTransition'),
 (585, 'listProjectWorkflowStatus'), (586, 'modifyTransitionDisposer'), (587, 'checkTicketXMlData'),
 (588, 'exportTicketData'), (589, 'listMilestoneTicketInfoStatistics'), (590, 'showTaskMilestoneRemainTicketInfo'),
 (591, 'openTickets'), (592, 'newTicket'), (593, 'listPersonTickets'), (594, 'addNewTicket'), (595, 'modifyTicket'),
 (596, 'modifyTicketInfo'), (597, 'listMilestoneData'), (598, 'listTestactivityData'), (599, 'listVersionData'),
 (600, 'deleteDatas'), (601, 'addData'), (602, 'modifyData'), (603, 'ticketFileUpload'), (604, 'getStatisticalData'),
 (605, 'openTicketReport'), (606, 'statisticalReport'), (607, 'modifyTicketBasicData'), (608, 'ticketChart');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (557, 231), (558, 231), (559, 231), (560, 231), (561, 231), (562, 231), (563, 231), (564, 231), (565, 231), (566, 231),
 (567, 231), (568, 231), (569, 231), (570, 231), (571, 231), (572, 231), (573, 231), (574, 231), (575, 231), (576, 231),
 (577, 231), (578, 231), (579, 231), (580, 231), (581, 231), (582, 231), (583, 231), (584, 231), (585, 231), (586, 231),
 (587, 231), (588, 231), (589, 231), (590, 231), (591, 231), (592, 231), (593, 231), (594, 231), (595, 231), (596, 231),
 (597, 231), (598, 231), (599, 231), (600, 231), (601, 231), (602, 231), (603, 231), (604, 231), (605, 231), (606, 231),
 (607, 231), (608, 231);
-- 232 测试管理: TestMainAction
INSERT INTO acl_action (id, action) VALUES
 (609, 'openTestManage'), (610, 'openTestCasePackage'), (611, 'openTestDescription'), (612, 'openTestActivity'),
 (613, 'openMyTestCase');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (609, 232), (610, 232), (611, 232), (612, 232), (613, 232);
-- 233 用例库管理: TestCasePackageAction
INSERT INTO acl_action (id, action) VALUES
 (614, 'addTestCasePackage'), (615, 'loadTestCasePackageTree'), (616, 'deletePackage'), (617, 'modifyTestCasePackage'),
 (618, 'addCaseTest'), (619, 'modifyCaseTest'), (620, 'loadTestCase'), (621, 'deleteTestCase');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (614, 233), (615, 233), (616, 233), (617, 233), (618, 233), (619, 233), (620, 233), (621, 233);
-- 234 测试活动管理: TestActivityAction
INSERT INTO acl_action (id, action) VALUES
 (622, 'loadSelectTestDescTree'), (623, 'addActivity'), (624, 'loadActivity'), (625, 'modifyActivity'),
 (626, 'deleteActivity'), (627, 'loadTestStage'), (628, 'loadActivityStage'), (629, 'modifyActivityTestDesc'),
 (630, 'addTestStage'), (631, 'modifyActivityStatus'), (632, 'modifyStageStatus'), (633, 'modifyTestStage'),
 (634, 'deleteTestStage'), (635, 'openTestDescResult'), (636, 'deleteStageRelation'), (637, 'checkActivityName'),
 (638, 'checkActivityStageName'), (639, 'openStageTicketReport'), (640, 'openStageTestCaseReport'),
 (641, 'openActivityTicketReport'), (642, 'activityTicketReport'), (643, 'openActivityTestCaseReport'),
 (644, 'exportTestActivity'), (645, 'importTestActivity'), (646, 'exportTestStage'), (647, 'importTestStage'),
 (648, 'testCountNumChart'), (649, 'testTicketChart'), (650, 'testPercentChart');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (622, 234), (623, 234), (624, 234), (625, 234), (626, 234), (627, 234), (628, 234), (629, 234), (630, 234), (631, 234),
 (632, 234), (633, 234), (634, 234), (635, 234), (636, 234), (637, 234), (638, 234), (639, 234), (640, 234), (641, 234),
 (642, 234), (643, 234), (644, 234), (645, 234), (646, 234), (647, 234), (648, 234), (649, 234), (650, 234);
-- 235 测试说明文档管理: TestDescriptionAction
INSERT INTO acl_action (id, action) VALUES
 (651, 'exportTestDesc'), (652, 'uploadZip'), (653, 'addTestDescription'), (654, 'modifyTestDescription'),
 (655, 'validateTestDescription'), (656, 'deleteTestDescription'), (657, 'loadMergeTestDescs'),
 (658, 'loadTestDescriptionTree'), (659, 'findTestDesc'), (660, 'loadTestDescription'),
 (661, 'loadStageTestDescription'), (662, 'openTestPage'), (663, 'copyDescription'), (664, 'buildTestDescRelative'),
 (665, 'loadRelacivedTestDescFormatdocs'), (666, 'delTestDescRelative'), (667, 'loadFormatDocEdition'),
 (668, 'updateFormatDocEditionRelation'), (669, 'openRelateTestCaseItem'), (670, 'cancelBeInfluencedTestdesc'),
 (671, 'loadTestDescByFormatDoc'), (672, 'addTestsTemplate'), (673, 'modifyTestsTemplate'),
 (674, 'deleteTestsTemplate'), (675, 'loadTestsTemplate'), (676, 'loadDefaultBriefTemplate'),
 (677, 'modifyDefaultTestsTemplate'), (678, 'exportTestsTemplate'), (679, 'uploadTestsTemplateZip'),
 (680, 'modifyTestDescTagPrefix');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (651, 235), (652, 235), (653, 235), (654, 235), (655, 235), (656, 235), (657, 235), (658, 235), (659, 235), (660, 235),
 (661, 235), (662, 235), (663, 235), (664, 235), (665, 235), (666, 235), (667, 235), (668, 235), (669, 235), (670, 235),
 (671, 235), (672, 235), (673, 235), (674, 235), (675, 235), (676, 235), (677, 235), (678, 235), (679, 235), (680, 235);
-- 236 测试说明文档用例管理: TestDescCaseAction
INSERT INTO acl_action (id, action) VALUES
 (681, 'addDescSection'), (682, 'modifyDescSection'), (683, 'loadDescSectionTree'),
 (684, 'loadTestActivityStageSectionTree'), (685, 'deleteDescSection'), (686, 'addTestDescCaseTest'),
 (687, 'modifyDescCaseTest'), (688, 'dragDescCaseTestTree'), (689, 'moveUpAndDown'), (690, 'loadTestCaseBySection'),
 (691, 'loadDescTestCase'), (692, 'deleteDescTestCase'), (693, 'addSectionTag'), (694, 'loadTestDescStepResultInfo'),
 (695, 'loadTestDescStepTickets'), (696, 'modifyDescCaseTestResult'), (697, 'copyTestCase'), (698, 'findAttachment'),
 (699, 'loadTestCaseList'), (700, 'addTestCaseItemsHorizonalRelative'), (701, 'deleteTestCaseItemsHorizonalRelative'),
 (702, 'showTestCaseRelactivedFormatItem'), (703, 'showTestcaseRelationResult'), (704, 'relationTestcaseReport'),
 (705, 'showTestcaseReportItemInfo'), (706, 'cancelBeInfluencedTestcase');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (681, 236), (682, 236), (683, 236), (684, 236), (685, 236), (686, 236), (687, 236), (688, 236), (689, 236), (690, 236),
 (691, 236), (692, 236), (693, 236), (694, 236), (695, 236), (696, 236), (697, 236), (698, 236), (699, 236), (700, 236),
 (701, 236), (702, 236), (703, 236), (704, 236), (705, 236), (706, 236);
-- 237 测试说明文档用例结果管理: TestDescCaseResultAction
INSERT INTO acl_action (id, action) VALUES
 (707, 'openExecutorTestCase'), (708, 'openMyTaskTestCase'), (709, 'loadDescTestCaseResult'),
 (710, 'deleteDescCaseStageTicket'), (711, 'deleteRTickets'), (712, 'modifyTestCaseUser'),
 (713, 'loadTestCaseByExecutor'), (714, 'loadTestCaseByMyTask');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (707, 237), (708, 237), (709, 237), (710, 237), (711, 237), (712, 237), (713, 237), (714, 237);
-- 238 测试说明文档用例合并和选择: MergeTestCaseAction
INSERT INTO acl_action (id, action) VALUES
 (715, 'modifyTestCaseRelateTestDesc'), (716, 'loadMainTestCase'), (717, 'loadMergedTestCase'),
 (718, 'loadTestCaseInfo'), (719, 'modifyMergeTestCase'), (720, 'compareTestCase'), (721, 'openMergeTestDesc'),
 (722, 'openSelectTestDesc'), (723, 'openComparePage');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (715, 238), (716, 238), (717, 238), (718, 238), (719, 238), (720, 238), (721, 238), (722, 238), (723, 238);
-- 89 需求管理: FormatDocAction, FormatDocUploadAction, ProjectAction
INSERT INTO acl_action (id, action) VALUES
 (724, 'addAttentionRelation'), (725, 'attentionPersonList'), (726, 'loadFormatDocFloder'),
 (727, 'loadFormatdocFloderByUid'), (728, 'addFormatDocFloder'), (729, 'modifyFormatDocFloder'),
 (730, 'deleteFormatdocFloder'), (731, 'modifyFormatdocFloderTree'), (732, 'addNewFormatDocForCopy'),
 (733, 'addFormatdocPermissions'), (734, 'findRUserFormatdoc'), (735, 'openFormatDoc'), (736, 'findAuthUserId'),
 (737, 'findEditAuth'), (738, 'loadFormatdoc'), (739, 'addDocGroup'), (740, 'loadDocType'), (741, 'loadItemType'),
 (742, 'deleteFormatdoc'), (743, 'modifyDoc'), (744, 'checkXMlData'), (745, 'importXMLData'),
 (746, 'deleteFormatdocFile'), (747, 'loadFormattedDocFile'), (748, 'openFormatItem'), (749, 'openEditionPlainView'),
 (750, 'getTemplateContent'), (751, 'loadFormatTemplate'), (752, 'buildDocRelative'), (753, 'delDocRelative'),
 (754, 'loadRelacivedFormatdocs'), (755, 'loadByRelacivedFormatdocs'), (756, 'loaddocRalationUpdate'),
 (757, 'showRelactivedFormatItem'), (758, 'openFormatItemPrintPage'), (759, 'loadFormatItemPrint'),
 (760, 'updateEditionRelation'), (761, 'addFormatItemChangedRecord'), (762, 'loadSFormatChangedManner'),
 (763, 'loadFormatItemChangedRecord'), (764, 'deleteFormatItemChangedRecord'), (765, 'modFormatItemChangedRecord'),
 (766, 'loadFormatItemsForChangeRecord'), (767, 'loadChangeRecordEffectedItem'), (768, 'loadChangeRecordDocFile'),
 (769, 'deleteChangeRecordFile'), (770, 'loadFormatdocTagPrefix'), (771, 'addFormatTemplate'),
 (772, 'setFormatTemplate'), (773, 'deleteDocTemplate'), (774, 'modifyFormatTemplate'), (775, 'deleteFormatTemplate'),
 (776, 'loadRecordChangeInfoTree'), (777, 'loadRecordChangeInfoList'), (778, 'isItemTypeExist'),
 (779, 'showRelationResult'), (780, 'exportItemToExcel'), (781, 'doUnInfluence'), (782, 'uploadFormatFile'),
 (783, 'listProjectTreeByUserDocAuth');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (724, 89), (725, 89), (726, 89), (727, 89), (728, 89), (729, 89), (730, 89), (731, 89), (732, 89), (733, 89),
 (734, 89), (735, 89), (736, 89), (737, 89), (738, 89), (739, 89), (740, 89), (741, 89), (742, 89), (743, 89),
 (744, 89), (745, 89), (746, 89), (747, 89), (748, 89), (749, 89), (750, 89), (751, 89), (752, 89), (753, 89),
 (754, 89), (755, 89), (756, 89), (757, 89), (758, 89), (759, 89), (760, 89), (761, 89), (762, 89), (763, 89),
 (764, 89), (765, 89), (766, 89), (767, 89), (768, 89), (769, 89), (770, 89), (771, 89), (772, 89), (773, 89),
 (774, 89), (775, 89), (776, 89), (777, 89), (778, 89), (779, 89), (780, 89), (781, 89), (782, 89), (783, 89);
-- 239 需求管理--条目操作: FormatItemAction
INSERT INTO acl_action (id, action) VALUES
 (784, 'loadItemListByPara'), (785, 'modifyFormatItem'), (786, 'loadSFormatItemType'), (787, 'loadPlainViewItemType'),
 (788, 'loadHistoryOfItem'), (789, 'getItem'), (790, 'loadChangeProcess'), (791, 'loadDeletedItems'),
 (792, 'loadSelectItem'), (793, 'updateItemsForReplace'), (794, 'loadFormattedItemFile'), (795, 'loadDefaultTemplate'),
 (796, 'findChangedRecord'), (797, 'showCompareItemContent'), (798, 'loadFormatItemSearchTemplate'),
 (799, 'addFormatItemSearchTemplate'), (800, 'modifyTemplateCondition'), (801, 'modifyFormatItemSearchTemplate'),
 (802, 'deleteFormatItemSearchTemplate'), (803, 'isExistTemplateName'), (804, 'getCurItemContent'),
 (805, 'modifyItemChangeTag'), (806, 'setItemStatus'), (807, 'setItemProperty'), (808, 'modifyItemProduct');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (784, 239), (785, 239), (786, 239), (787, 239), (788, 239), (789, 239), (790, 239), (791, 239), (792, 239), (793, 239),
 (794, 239), (795, 239), (796, 239), (797, 239), (798, 239), (799, 239), (800, 239), (801, 239), (802, 239), (803, 239),
 (804, 239), (805, 239), (806, 239), (807, 239), (808, 239);
-- 240 需求模块--关联: FormatRelationAction
INSERT INTO acl_action (id, action) VALUES
 (809, 'loadlinkItemsByItem'), (810, 'loadlinkedItemsByItem'), (811, 'loadRFormatdocGrid'),
 (812, 'showRelactivedFormatItemMange'), (813, 'findRelationFormatItemForReq'), (814, 'findRelactionFormatItemExits'),
 (815, 'loadRelacivedFormatdoc'), (816, 'openRelateItem'), (817, 'loadFormatItemsForHorizontal'),
 (818, 'loadFormatItemsByCurrentItem'), (819, 'addItemsHorizonalRelative'), (820, 'deleteItemsHorizonalRelative'),
 (821, 'addChangeRecordRelative'), (822, 'deleteChangeRecordRelative');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (809, 240), (810, 240), (811, 240), (812, 240), (813, 240), (814, 240), (815, 240), (816, 240), (817, 240), (818, 240),
 (819, 240), (820, 240), (821, 240), (822, 240);
-- 241 需求管理报表: FormatReportAction
INSERT INTO acl_action (id, action) VALUES
 (823, 'editionReport'), (824, 'showFormatdocReport'), (825, 'relationDocReport'), (826, 'showItemRelations'),
 (827, 'showReportItemInfo'), (828, 'changeRecordsReport'), (829, 'showChangeRecordReport'),
 (830, 'cRecordIndirectEffectReport'), (831, 'loadUpdateEffect'), (832, 'loadDelEffect'), (833, 'loadAllEffect'),
 (834, 'showEditionIndirectEffect'), (835, 'showIntegratedEffect'), (836, 'cRCompositeEffectReport'),
 (837, 'showItemsEffect'), (838, 'compositeRecordsChart'), (839, 'showReportItem'), (840, 'showCompareReportItem'),
 (841, 'compareDocEdition'), (842, 'formatdocChart'), (843, 'formatdocAllChart'), (844, 'compareEditionChart'),
 (845, 'compositeEditionChart'), (846, 'changeRecordChart');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (823, 241), (824, 241), (825, 241), (826, 241), (827, 241), (828, 241), (829, 241), (830, 241), (831, 241), (832, 241),
 (833, 241), (834, 241), (835, 241), (836, 241), (837, 241), (838, 241), (839, 241), (840, 241), (841, 241), (842, 241),
 (843, 241), (844, 241), (845, 241), (846, 241);
-- 242 需求跟踪矩阵: TraceMatrixAction
INSERT INTO acl_action (id, action) VALUES
 (847, 'showTraceMatrix');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (847, 242);
-- 243 需求管理-变更管理: ChangeManamentAction
INSERT INTO acl_action (id, action) VALUES
 (848, 'openChangeManagement'), (849, 'loadChangeItem'), (850, 'modifyItemChangeStatus'),
 (851, 'deleteItemChangeStatus'), (852, 'loadHistoryItemContent'), (853, 'openChangeMsgInfo'),
 (854, 'openChangeContentPage');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (848, 243), (849, 243), (850, 243), (851, 243), (852, 243), (853, 243), (854, 243);
-- 96 配置管理: SVNConfigControlledAction, SVNConfigOhterToolsAction, SVNConfigReportAction
INSERT INTO acl_action (id, action) VALUES
 (855, 'openSVN_controlled_submit_audit'), (856, 'openCtrlReport'), (857, 'loadSvnConfigAudit'),
 (858, 'addSvnConfigAudit'), (859, 'loadSvnConfigCtrlReport'), (860, 'openSVNControlled'),
 (861, 'openSVNControlledConfigItem'), (862, 'addControlSVNConfigVersion'), (863, 'addSvnSubmitAudit'),
 (864, 'checkFileTotalSize'), (865, 'openSVNControlled_Approval'), (866, 'listApprovalCfg'),
 (867, 'deleteControlLogRecord'), (868, 'addNewLogRecord'), (869, 'findSvnApprovalInfor'),
 (870, 'addDownloadControlSVNConfigVersion'), (871, 'testOtherSvnConnect'), (872, 'loadOtherToolsConfig'),
 (873, 'addOtherToolsConfig'), (874, 'deleteOtherToolsConfig'), (875, 'loadReportDirTree'), (876, 'createLineChart'),
 (877, 'createCommitsChart'), (878, 'checkFileNumber'), (879, 'createReposDirReport'),
 (880, 'createProjectReposDirReport');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (855, 96), (856, 96), (857, 96), (858, 96), (859, 96), (860, 96), (861, 96), (862, 96), (863, 96), (864, 96),
 (865, 96), (866, 96), (867, 96), (868, 96), (869, 96), (870, 96), (871, 96), (872, 96), (873, 96), (874, 96),
 (875, 96), (876, 96), (877, 96), (878, 96), (879, 96), (880, 96);
-- 244 SVN配置管理模块: SVNConfigDevelopAction
INSERT INTO acl_action (id, action) VALUES
 (881, 'openSVNConfig'), (882, 'loadSVNDirTree'), (883, 'modifyDDconfig'), (884, 'addDirOrConfig'),
 (885, 'modifyDirOrConfig'), (886, 'findModifyConfigItem'), (887, 'openSvnCopy'), (888, 'deleteDirOrConfig'),
 (889, 'loadReposGrid'), (890, 'addReposDir'), (891, 'deleteReposDirOrFile'), (892, 'addReposFile'),
 (893, 'modifyReposFile'), (894, 'listSVNVersion'), (895, 'listHistorySVNVersion'), (896, 'loadReposTree'),
 (897, 'loadReposDirFile'), (898, 'loadSVNDocVersionGrid'), (899, 'openSVNDevelop'), (900, 'findNewVersion'),
 (901, 'loadSVNLogList'), (902, 'addSVNConfigVersion'), (903, 'openSVNDiffReport'), (904, 'diffSVNVersionPanel'),
 (905, 'createStatusPieChart'), (906, 'fileAndFolderRename'), (907, 'dragFileAndFolder'), (908, 'openSvnReport'),
 (909, 'openSvnOtherTools');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (881, 244), (882, 244), (883, 244), (884, 244), (885, 244), (886, 244), (887, 244), (888, 244), (889, 244), (890, 244),
 (891, 244), (892, 244), (893, 244), (894, 244), (895, 244), (896, 244), (897, 244), (898, 244), (899, 244), (900, 244),
 (901, 244), (902, 244), (903, 244), (904, 244), (905, 244), (906, 244), (907, 244), (908, 244), (909, 244);
-- 245 基线模块管理: BaseLineAction
INSERT INTO acl_action (id, action) VALUES
 (910, 'openBaseLine'), (911, 'openMilestoneBaseline'), (912, 'listbaseLinConfigVersionGrid'),
 (913, 'listBaseLineGrid'), (914, 'listMilestoneBaseLineGrid'), (915, 'addBaseLine'), (916, 'findBaseLine'),
 (917, 'modifyBaseLine'), (918, 'deleteBaseLine'), (919, 'loadFormatdocForBaseLine'), (920, 'addConfig2BaseLine'),
 (921, 'addFormatEditionBaseLine'), (922, 'delConfigVersion'), (923, 'compressBaseLine'),
 (924, 'loadDocEditionNoCurrent'), (925, 'createBaseLineReport');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (910, 245), (911, 245), (912, 245), (913, 245), (914, 245), (915, 245), (916, 245), (917, 245), (918, 245), (919, 245),
 (920, 245), (921, 245), (922, 245), (923, 245), (924, 245), (925, 245);
-- 246 配置授权: SVNConfigAuthAction
INSERT INTO acl_action (id, action) VALUES
 (926, 'openSVNAuth'), (927, 'loadAuthDirTree'), (928, 'listAuthUserGrid'), (929, 'listProjectUser'),
 (930, 'addSvnCfgAuthUser'), (931, 'deleteSvnCfgAuthUser'), (932, 'modifySvnCfgAuthUser'), (933, 'listSvnCfgUserAuth'),
 (934, 'writeConfigFile');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (926, 246), (927, 246), (928, 246), (929, 246), (930, 246), (931, 246), (932, 246), (933, 246), (934, 246);
-- 247 产品配置库: SVNConfigProductAction
INSERT INTO acl_action (id, action) VALUES
 (935, 'openSVNProduct'), (936, 'openSVNProductConfigItem'), (937, 'openSVN_product_submit_audit'),
 (938, 'loadSvnSubmitAudit'), (939, 'deleteUnApprovalledSubmit'), (940, 'modifySvnSubmitAuditStatus'),
 (941, 'loadImportDirTree');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (935, 247), (936, 247), (937, 247), (938, 247), (939, 247), (940, 247), (941, 247);
-- 248 附件管理模块: FileManageAction
INSERT INTO acl_action (id, action) VALUES
 (942, 'listModuleFile'), (943, 'listFileUidsByModel'), (944, 'openFileManage');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (942, 248), (943, 248), (944, 248);
-- 249 项目监控: ProjectMonitorAction, ProjectBriefAction
INSERT INTO acl_action (id, action) VALUES
 (945, 'openProjectMonitor'), (946, 'openProjectBrief'), (947, 'addBrief'), (948, 'modifyBrief'), (949, 'loadbrief'),
 (950, 'deleteBrief'), (951, 'addTemplate'), (952, 'modifyTemplate'), (953, 'deleteBriefTemplate'),
 (954, 'loadBriefTemplate'), (955, 'modifyDefaultTemplate'), (956, 'exportBriefTemplate'), (957, 'uploadTemplateZip');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (945, 249), (946, 249), (947, 249), (948, 249), (949, 249), (950, 249), (951, 249), (952, 249), (953, 249), (954, 249),
 (955, 249), (956, 249), (957, 249), (676, 249);
-- 250 项目监控配置: ProjectMonitorConfigAction
INSERT INTO acl_action (id, action) VALUES
 (958, 'openProjectMonitorConfig'), (959, 'addOrModifyMonitorConfig'), (960, 'findMonitorConfig'),
 (961, 'modifyMergeUnit');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (958, 250), (959, 250), (960, 250), (961, 250);
-- 251 项目监控-参研单位管理: ProjectMonitorBunitAction
INSERT INTO acl_action (id, action) VALUES
 (962, 'addBunit'), (963, 'loadBunit'), (964, 'modifyBunit'), (965, 'deleteBunit');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (962, 251), (963, 251), (964, 251), (965, 251);
-- 252 过程监控: ProcessMonitorAction
INSERT INTO acl_action (id, action) VALUES
 (966, 'openProjectMonitorProcess'), (967, 'uploadProcessMonitorZip'), (968, 'loadBunits'),
 (969, 'searchProcessMonitor'), (970, 'showBriefByDate');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (966, 252), (967, 252), (968, 252), (969, 252), (970, 252);
-- 253 查询分析: ProjectSearchAnalysisAction
INSERT INTO acl_action (id, action) VALUES
 (971, 'openSearchAnalysis'), (972, 'getSearchAnalysisDataResult'), (973, 'showMonitorTickectReport'),
 (974, 'showTicketInfoForType'), (975, 'showCountTicketInfo'), (976, 'showCaseInfoReport'), (977, 'showTestCaseInfo'),
 (978, 'showAllEvents'), (979, 'showTypeEvents'), (980, 'showDescGroupCase'), (981, 'showCaseExecuteByActivity'),
 (982, 'showCaseExecuteByDesigner'), (983, 'showTicketByDesigner'), (984, 'showTicketByActivity'),
 (985, 'showPersonGroupCase'), (986, 'showReportByUnit'), (987, 'showReportByAuthor'), (988, 'showUnitLogChart'),
 (989, 'showUnitReportByDay'), (990, 'showUnitLogTimeSeriesChart'), (991, 'showUnitPersonReportByDate'),
 (992, 'showUnitPersonReportByMonth'), (993, 'showPersonLogTimeSeriesChart'), (994, 'showTicketBarChart'),
 (995, 'showTicketTimeSeriesChart');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (971, 253), (972, 253), (973, 253), (974, 253), (975, 253), (976, 253), (977, 253), (978, 253), (979, 253), (980, 253),
 (981, 253), (982, 253), (983, 253), (984, 253), (985, 253), (986, 253), (987, 253), (988, 253), (989, 253), (990, 253),
 (991, 253), (992, 253), (993, 253), (994, 253), (995, 253);
-- 254 项目报告: ProjectReportAction
INSERT INTO acl_action (id, action) VALUES
 (996, 'openProjectReport'), (997, 'loadProjectReports'), (998, 'loadProjectReportByParams');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (996, 254), (997, 254), (998, 254);
-- 93 项目授权: RoleAction, ProjectPersonAction
INSERT INTO acl_action (id, action) VALUES
 (999, 'showProjectRole'), (1000, 'listProjectRole'), (1001, 'listAllProjectAuth'), (1002, 'listProjectAuth'),
 (1003, 'listProjectRoleAuths'), (1004, 'modifyRolesRights'), (1005, 'listProjectRoleAuth'), (1006, 'addProjectRole'),
 (1007, 'deleteProjectRole'), (1008, 'deleteProjectRolesByIds'), (1009, 'loadProjectRoleInfo'),
 (1010, 'modifyProjectRole'), (1011, 'showUser'), (1012, 'showProjectPerson'), (1013, 'openProjectPerson'),
 (1014, 'listCurrentProjectPersonRoles'), (1015, 'listCurrentProjectPersonAuths'), (1016, 'listProjectPersonRoles'),
 (1017, 'listUserByUnit'), (1018, 'forwardProjectWhiteList'), (1019, 'loadProjectWhiteList'),
 (1020, 'addProjectPerson'), (1021, 'awardOrCancelRights'), (1022, 'deleteProjectPerson'),
 (1023, 'modifyProjectPersonOrd'), (1024, 'addWhiteListPerson'), (1025, 'deleteWhiteListPerson'),
 (1026, 'findProjectAuth');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (999, 93), (1000, 93), (1001, 93), (1002, 93), (1003, 93), (1004, 93), (1005, 93), (1006, 93), (1007, 93), (1008, 93),
 (1009, 93), (1010, 93), (1011, 93), (1012, 93), (1013, 93), (1014, 93), (1015, 93), (1016, 93), (1017, 93), (1018, 93),
 (1019, 93), (1020, 93), (1021, 93), (1022, 93), (1023, 93), (1024, 93), (1025, 93), (1026, 93);
-- 105 修改项目: ProjectAction
INSERT INTO acl_action (id, action) VALUES
 (1027, 'modifyProjectDragInfo'), (1028, 'loadProjectInfo'), (1029, 'modifyProject');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (1027, 105), (1028, 105), (1029, 105);
-- 106 归档项目: ProjectAction
INSERT INTO acl_action (id, action) VALUES
 (1030, 'archiveProj'), (1031, 'unArchiveProj');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (1030, 106), (1031, 106);
-- 107 删除项目: ProjectAction
INSERT INTO acl_action (id, action) VALUES
 (1032, 'deleteProject');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (1032, 107);
-- 108 添加子项目: ProjectAction
INSERT INTO acl_action (id, action) VALUES
 (1033, 'findNewBuildSubProj');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (1033, 108);
-- 109 拷贝项目: ProjectAction
INSERT INTO acl_action (id, action) VALUES
 (1034, 'copyProject'), (1035, 'exportProjectData');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (1034, 109), (1035, 109);
-- 255 产品规划: ProductAction
INSERT INTO acl_action (id, action) VALUES
 (1036, 'exportModule'), (1037, 'uploadModuleZip'), (1038, 'goToProductInfo'), (1039, 'goToModuleInfo'),
 (1040, 'listModuleLevel'), (1041, 'listProductVersionStatus'), (1042, 'modifyModule'), (1043, 'addModule'),
 (1044, 'deleteModule'), (1045, 'openModuleManage'), (1046, 'loadModule'), (1047, 'draggableModuleTree'),
 (1048, 'draggableProductVersionModuleTree'), (1049, 'allowDelete'), (1050, 'isExistModuleTag'),
 (1051, 'isExistModuleName'), (1052, 'isExistVersionName'), (1053, 'addProductVersion'),
 (1054, 'loadProductVersionList'), (1055, 'deleteProductVersion'), (1056, 'addProductVersionModule'),
 (1057, 'modifyProductVersionModule'), (1058, 'loadProductVersionModule'), (1059, 'deleteProductVersionModule');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (1036, 255), (1037, 255), (1038, 255), (1039, 255), (1040, 255), (1041, 255), (1042, 255), (1043, 255), (1044, 255),
 (1045, 255), (1046, 255), (1047, 255), (1048, 255), (1049, 255), (1050, 255), (1051, 255), (1052, 255), (1053, 255),
 (1054, 255), (1055, 255), (1056, 255), (1057, 255), (1058, 255), (1059, 255);
-- 256 经费管理: MoneyAction
INSERT INTO acl_action (id, action) VALUES
 (1060, 'openMoney'), (1061, 'listMoneyGrid'), (1062, 'listMoneyBatch'), (1063, 'modifyMoney'), (1064, 'addBatch'),
 (1065, 'getBatch'), (1066, 'modifyBatch'), (1067, 'exportMoney'), (1068, 'deleteBatch');
INSERT INTO r_operation_action (action_id, operation_id) VALUES
 (1060, 256), (1061, 256), (1062, 256), (1063, 256), (1064, 256), (1065, 256), (1066, 256), (1067, 256), (1068, 256);
INSERT INTO acl_ui_resources (id, operation_id, name, element_id) VALUES
 (1, 201, '项目管理', 'project_manage'), (2, 202, '工作台', 'work_panel'), (3, 203, '工作台', 'work_panel'),
 (4, 204, '系统管理', 'system_manage'), (5, 205, '系统管理', 'system_manage'), (6, 206, '系统管理', 'system_manage'),
 (7, 207, '系统管理', 'system_manage'), (8, 208, '系统管理', 'system_manage'), (9, 209, '系统管理', 'system_manage'),
 (10, 210, '系统管理', 'system_manage'), (11, 211, '系统管理', 'system_manage'), (12, 212, '系统管理', 'system_manage'),
 (13, 213, '系统管理', 'system_manage'), (14, 214, '系统管理', 'system_manage'), (15, 215, '系统管理', 'system_manage'),
 (16, 200, '合同管理', 'contact_manage'), (17, 216, '合同管理', 'contact_manage'), (18, 217, '合同管理', 'contact_manage'),
 (19, 218, '合同管理', 'contact_manage'), (20, 219, '合同管理', 'contact_manage'), (21, 220, '合同管理', 'contact_manage'),
 (22, 221, '合同管理', 'contact_manage'), (23, 222, '合同管理', 'contact_manage'), (24, 223, '合同监控', 'contact_monitor'),
 (25, 136, '定期报告', 'recurring_report'), (26, 224, '部门管理', 'unit_manage'), (27, 225, '绩效管理', 'performance'),
 (28, 226, '绩效管理', 'performance'), (29, 99, '领导视图', 'leader_view'), (30, 227, '管理平台', 'management_platform'),
 (31, 117, '资料中心', 'load_resource'), (32, 228, '资料中心', 'load_resource'), (33, 15, '项目计划', 'project_plan'),
 (34, 115, '项目计划', 'project_plan'), (35, 229, '项目计划', 'project_plan'), (36, 230, '项目计划', 'project_plan'),
 (37, 94, '大事记', 'project_events'), (38, 231, '缺陷管理', 'project_ticket'), (39, 232, '测试管理', 'project_test'),
 (40, 233, '测试管理', 'project_test'), (41, 234, '测试管理', 'project_test'), (42, 235, '测试管理', 'project_test'),
 (43, 236, '测试管理', 'project_test'), (44, 237, '测试管理', 'project_test'), (45, 238, '测试管理', 'project_test'),
 (46, 89, '需求管理', 'project_formatdoc'), (47, 239, '需求管理', 'project_formatdoc'), (48, 240, '需求管理', 'project_formatdoc'),
 (49, 241, '需求管理', 'project_formatdoc'), (50, 242, '需求管理', 'project_formatdoc'), (51, 243, '需求管理', 'project_formatdoc'),
 (52, 96, '配置管理', 'project_svn'), (53, 244, '配置管理', 'project_svn'), (54, 245, '配置管理', 'project_svn'),
 (55, 246, '配置管理', 'project_svn'), (56, 247, '配置管理', 'project_svn'), (57, 248, '附件管理', 'project_file'),
 (58, 249, '项目监控', 'project_monitor'), (59, 250, '项目监控', 'project_monitor'), (60, 251, '项目监控', 'project_monitor'),
 (61, 252, '项目监控', 'project_monitor'), (62, 253, '项目监控', 'project_monitor'), (63, 254, '项目报告', 'project_report'),
 (64, 93, '项目维护', 'project_maintain'), (65, 105, '项目维护', 'project_maintain'), (66, 106, '项目维护', 'project_maintain'),
 (67, 107, '项目维护', 'project_maintain'), (68, 108, '项目维护', 'project_maintain'), (69, 109, '项目维护', 'project_maintain'),
 (70, 255, '产品规划', 'project_product'), (71, 256, '经费管理', 'project_money');
-- END rights catalog --

-- The first administrator: unit 1, person 1, user 1 (a user's id is its person's id).
-- Login admin / admin123; the password is stored in MD5Crypt's $1$salt$digest form.
INSERT IGNORE INTO unit (id, name, father_id, type_id, ord, comm, create_date, is_deleted) VALUES (1, '本单位', NULL, 1, 0, '', NOW(), 0);
INSERT IGNORE INTO person (id, name, unit_id, ord, comm, create_date, is_deleted) VALUES (1, '系统管理员', 1, 0, '', NOW(), 0);
INSERT IGNORE INTO user (id, person_id, user_type_id, username, password, create_date, comm) VALUES (1, 1, 1, 'admin', '$1$torleto1$KsEts3EM/gUWoEncn8E5Q0', NOW(), '');
