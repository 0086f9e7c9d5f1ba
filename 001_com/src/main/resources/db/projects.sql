-- Part projects: standard rows of its lookup tables, the views its code reads, and the task routines its SQL calls.
INSERT IGNORE INTO s_project_status (id, name, ord, comm) VALUES (1, '进行中', '01', ''), (2, '暂停', '02', ''), (3, '已完成', '03', ''), (4, '已终止', '04', '');
INSERT IGNORE INTO s_project_level (id, name, ord, comm) VALUES (1, '一般', '01', ''), (2, '公司级', '02', ''), (3, '国家级', '03', '');
INSERT IGNORE INTO s_research_type (id, name, ord, comm) VALUES (1, '自主研发', '01', ''), (2, '合作研发', '02', ''), (3, '委托研发', '03', '');
INSERT IGNORE INTO s_project_partake (id, name, ord, comm) VALUES (1, '正常参与', '01', ''), (2, '白名单', '02', '');
INSERT IGNORE INTO s_project_type (id, name, ord, comm) VALUES (1, '研发项目', '01', ''), (2, '工程项目', '02', ''), (3, '管理项目', '03', '');
INSERT IGNORE INTO s_project_importance (id, name, ord, comm, candelete, defaultis) VALUES (1, '一般', '01', '', 0, 1), (2, '重要', '02', '', 0, 0);
INSERT IGNORE INTO s_project_role (id, name, ord, comm, avg_score, candelete, defaultis) VALUES (1, '项目经理', '01', '', 0, 0, 0), (2, '开发人员', '02', '', 0, 0, 1), (3, '测试人员', '03', '', 0, 0, 0), (4, '质量保证', '04', '', 0, 0, 0);
INSERT IGNORE INTO s_memorabilia_type (id, name, ord, comm) VALUES (1, '会议', '01', ''), (2, '评审', '02', ''), (3, '里程碑', '03', ''), (4, '其他', '04', '');
INSERT IGNORE INTO s_file_type (id, name, ord, comm) VALUES (1, '文档', '01', ''), (2, '压缩包', '02', ''), (3, '可执行文件', '03', ''), (99, '未知', '99', '');
INSERT IGNORE INTO s_temptask_type (id, name, ord, comm, candelete, defaultis) VALUES (1, '缺陷处理', '01', '', 0, 0), (2, '周期报告', '02', '', 0, 0), (3, '计划任务', '03', '', 0, 1), (4, '提醒', '04', '', 0, 0), (5, '测试任务', '05', '', 0, 0);
INSERT IGNORE INTO s_task_status (id, name, ord, comm) VALUES (1, '未发布', 1, ''), (2, '已发布', 2, ''), (3, '已接受', 3, ''), (4, '已完成', 4, ''), (5, '已验收', 5, ''), (6, '暂停', 6, ''), (7, '已取消', 7, '');
INSERT IGNORE INTO s_task_important (id, name, ord, comm) VALUES (1, '重要', '01', ''), (2, '一般', '02', ''), (3, '次要', '03', '');
INSERT IGNORE INTO s_task_assignmenttype (id, name, ord, comm) VALUES (1, '负责人', '01', ''), (2, '参与人', '02', ''), (3, '关注人', '03', ''), (4, '验收人', '04', '');
INSERT IGNORE INTO s_task_constrainttype (id, name, ord, comm) VALUES (0, '越早越好', '00', ''), (1, '越晚越好', '01', ''), (2, '必须开始于', '02', ''), (3, '必须完成于', '03', '');
INSERT IGNORE INTO s_task_predecessortype (id, name, ord, comm) VALUES (0, '完成-完成', '00', ''), (1, '完成-开始', '01', ''), (2, '开始-完成', '02', ''), (3, '开始-开始', '03', '');
INSERT IGNORE INTO s_task_satisfaction (id, name, ord, comm) VALUES (1, '满意', '01', ''), (2, '基本满意', '02', ''), (3, '不满意', '03', '');
INSERT IGNORE INTO s_task_type (id, name, ord, comm) VALUES (1, '普通任务', '01', ''), (2, '测试任务', '02', '');
INSERT IGNORE INTO s_task_filetype (id, name, ord, comm) VALUES (1, '任务文档', '01', ''), (2, '交付成果', '02', ''), (3, '里程碑文档', '03', '');
INSERT IGNORE INTO s_task_recurring (id, name, ord, comm) VALUES (1, '不重复', '01', ''), (2, '每天', '02', ''), (3, '每周', '03', ''), (4, '每月', '04', ''), (5, '每季度', '05', ''), (6, '每半年', '06', ''), (7, '每年', '07', '');
INSERT IGNORE INTO s_recurringtask_type (id, name, ord, comm) VALUES (1, '周期性任务', '01', ''), (2, '周期性报告', '02', '');

-- The Gantt rows of the tasks (as GanttServiceImpl.collectViewTasks selects them).
CREATE OR REPLACE VIEW view_task AS
SELECT t.UID AS uid, t.parent_uid AS parentUid, t.ID AS id, t.Name AS name, t.OutlineNumber AS outlineNumber, t.Start AS start, t.ActualStart AS actualStart,
 t.Finish AS finish, t.ActualFinish AS actualFinish, t.PercentComplete AS percentComplete, t.Duration AS duration, t.Notes AS notes,
 t.deliverable_description AS deliverableDescription, t.Summary AS summary, p.name AS createUserName, p.id AS createUserId,
 t.Status AS statusId, st.name AS statusName, important.id AS importantId, important.name AS importantName, t.project_id AS projectId, t.ord AS ord,
 GROUP_CONCAT(CONCAT(CONVERT(predecessor.UID USING utf8), '&', CONVERT(predecessor.type USING utf8), '&', pretype.name, '&', predecessor.PredecessorUID) SEPARATOR ',') AS predecessors
FROM task t LEFT JOIN person p ON t.user_id = p.id LEFT JOIN s_task_status st ON t.Status = st.id LEFT JOIN s_task_important important ON t.Important = important.id
 LEFT JOIN task_predecessorlink predecessor ON t.UID = predecessor.taskUID LEFT JOIN s_task_predecessortype pretype ON predecessor.type = pretype.id
WHERE t.Milestone = 0 GROUP BY t.UID;

-- Each project member (white list left out) with the names of the project roles given to the member.
CREATE OR REPLACE VIEW view_project_role AS
SELECT pp.project_id AS project_id, pp.user_id AS user_id, GROUP_CONCAT(DISTINCT spr.name ORDER BY spr.ord SEPARATOR ',') AS roles
FROM project_person pp LEFT JOIN project_role pr ON pr.project_id = pp.project_id
 LEFT JOIN r_user_projectrole rur ON rur.role_id = pr.id AND rur.user_id = pp.user_id
 LEFT JOIN s_project_role spr ON spr.id = pr.s_project_role AND rur.id IS NOT NULL
WHERE pp.is_whitelist = 0 GROUP BY pp.project_id, pp.user_id;

-- A user's project roles (type 'role', op_role = s_project_role id) and direct project operations (type 'auth', op_role = operation id).
CREATE OR REPLACE VIEW view_project_auth_role AS
SELECT pr.project_id AS project_id, rur.user_id AS user_id, pr.s_project_role AS op_role, 'role' AS type_name FROM r_user_projectrole rur JOIN project_role pr ON rur.role_id = pr.id
UNION
SELECT rup.project_id AS project_id, rup.user_id AS user_id, rup.operation_id AS op_role, 'auth' AS type_name FROM r_user_projectauth rup;

-- The page elements a user may use in a project, by direct grant or role, directly or through an including operation (as SecurityControlImpl selects them).
CREATE OR REPLACE VIEW view_project_auth_element AS
SELECT aur.element_id AS element_id, rup.user_id AS user_id, rup.project_id AS project_id, ao.resources_id AS resources_id, ao.id AS operation_id
FROM acl_ui_resources aur JOIN r_user_projectauth rup ON aur.operation_id = rup.operation_id JOIN acl_operation ao ON ao.id = aur.operation_id
UNION
SELECT aur.element_id, rup.user_id, rup.project_id, ao.resources_id, ao.id
FROM acl_ui_resources aur JOIN acl_operation ao ON ao.id = aur.operation_id JOIN r_operations ro ON ro.included_operation_id = aur.operation_id JOIN r_user_projectauth rup ON ro.operation_id = rup.operation_id
UNION
SELECT aur.element_id, rur.user_id, pr.project_id, ao.resources_id, ao.id
FROM acl_ui_resources aur JOIN r_role_projectauth rrp ON aur.operation_id = rrp.operation_id JOIN r_user_projectrole rur ON rrp.role_id = rur.role_id JOIN project_role pr ON rur.role_id = pr.id JOIN acl_operation ao ON ao.id = aur.operation_id
UNION
SELECT aur.element_id, rur.user_id, pr.project_id, ao.resources_id, ao.id
FROM acl_ui_resources aur JOIN acl_operation ao ON ao.id = aur.operation_id JOIN r_operations ro ON ro.included_operation_id = aur.operation_id JOIN r_role_projectauth rrp ON ro.operation_id = rrp.operation_id JOIN r_user_projectrole rur ON rrp.role_id = rur.role_id JOIN project_role pr ON rur.role_id = pr.id;

-- Writes one task log row (GanttServiceImpl.writeTaskLog).
DROP PROCEDURE IF EXISTS pro_task_log;
CREATE PROCEDURE pro_task_log(IN taskUid VARCHAR(32), IN userId INT, IN logContent TEXT, IN logType INT) MODIFIES SQL DATA INSERT INTO task_log (task_uid, user_id, content, create_date, type) VALUES (taskUid, userId, logContent, NOW(), logType);

-- The given task uids (comma separated) and the uids of all their descendants.
DROP FUNCTION IF EXISTS getTaskChildrenUids;
CREATE FUNCTION getTaskChildrenUids(uids TEXT) RETURNS TEXT READS SQL DATA RETURN (WITH RECURSIVE c AS (SELECT UID FROM task WHERE FIND_IN_SET(UID, uids) UNION SELECT t.UID FROM task t JOIN c ON t.parent_uid = c.UID) SELECT GROUP_CONCAT(UID) FROM c);

-- {"uid","status","personName"}: whether the task or one of its ancestors is locked, and by whom.
DROP FUNCTION IF EXISTS getNode2RootStatus;
CREATE FUNCTION getNode2RootStatus(nodeUid VARCHAR(64), projectId INT, withSelf INT) RETURNS TEXT READS SQL DATA RETURN (WITH RECURSIVE up AS (SELECT UID, parent_uid FROM task WHERE UID = nodeUid UNION SELECT t.UID, t.parent_uid FROM task t JOIN up ON t.UID = up.parent_uid) SELECT CONCAT('{"uid":"', IFNULL(nodeUid, ''), '","status":', IF(COUNT(l.uid) > 0, 'true', 'false'), ',"personName":"', IFNULL(MAX(p.name), ''), '"}') FROM up LEFT JOIN lockedup l ON l.uid = up.UID LEFT JOIN user u ON u.id = l.user_id LEFT JOIN person p ON p.id = u.person_id);

-- A JSON array of {"uid","status","personName"}, one per given task: whether the task or one of its descendants is locked.
DROP FUNCTION IF EXISTS getSelectNode2NodesStatus;
CREATE FUNCTION getSelectNode2NodesStatus(nodes TEXT, parentUid VARCHAR(64)) RETURNS TEXT READS SQL DATA RETURN (WITH RECURSIVE down AS (SELECT UID AS root, UID FROM task WHERE FIND_IN_SET(UID, nodes) UNION SELECT down.root, t.UID FROM task t JOIN down ON t.parent_uid = down.UID) SELECT CONCAT('[', GROUP_CONCAT(s.js), ']') FROM (SELECT CONCAT('{"uid":"', d.root, '","status":', IF(COUNT(l.uid) > 0, 'true', 'false'), ',"personName":"', IFNULL(MAX(p.name), ''), '"}') AS js FROM down d LEFT JOIN lockedup l ON l.uid = d.UID LEFT JOIN user u ON u.id = l.user_id LEFT JOIN person p ON p.id = u.person_id GROUP BY d.root) s);
