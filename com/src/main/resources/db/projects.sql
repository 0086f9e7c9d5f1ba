-- Part projects: standard rows of its lookup tables, the views its code reads, and the task routines its SQL calls.
-- (A DROP TABLE IF EXISTS before each view removes a table that an older mapping made under the view's name; it leaves a view alone.)
INSERT IGNORE INTO s_project_status (id, name, ord, comm) VALUES (1, '进行中', '01', ''), (2, '暂停', '02', ''), (3, '已完成', '03', ''), (4, '已终止', '04', '');
INSERT IGNORE INTO s_project_level (id, name, ord, comm) VALUES (1, '一般', '01', ''), (2, '公司级', '02', ''), (3, '国家级', '03', '');
INSERT IGNORE INTO s_research_type (id, name, ord, comm) VALUES (1, '自主研发', '01', ''), (2, '合作研发', '02', ''), (3, '委托研发', '03', '');
INSERT IGNORE INTO s_project_partake (id, name, ord, comm) VALUES (1, '正常参与', '01', ''), (2, '协作参与', '02', ''), (3, '创建人', '03', '');
INSERT IGNORE INTO s_project_type (id, name, ord, comm) VALUES (1, '研发项目', '01', ''), (2, '工程项目', '02', ''), (3, '管理项目', '03', '');
INSERT IGNORE INTO s_project_importance (id, name, ord, comm, candelete, defaultis) VALUES (1, '一般', '01', '', 0, 1), (2, '重要', '02', '', 0, 0);
INSERT IGNORE INTO s_project_role (id, name, ord, comm, avg_score, candelete, defaultis) VALUES (1, '项目经理', '01', '', 0, 0, 0), (2, '开发人员', '02', '', 0, 0, 1), (3, '测试人员', '03', '', 0, 0, 0), (4, '质量保证', '04', '', 0, 0, 0);
INSERT IGNORE INTO s_memorabilia_type (id, name, ord, comm) VALUES (1, '会议', '01', ''), (2, '评审', '02', ''), (3, '里程碑', '03', ''), (4, '其他', '04', '');
INSERT IGNORE INTO s_file_type (id, name, ord, comm) VALUES (1, '文档', '01', ''), (2, '压缩包', '02', ''), (3, '可执行文件', '03', ''), (99, '未知', '99', '');
INSERT IGNORE INTO s_temptask_type (id, name, ord, comm, candelete, defaultis) VALUES (1, '缺陷处理', '01', '', 0, 0), (2, '周期报告', '02', '', 0, 0), (3, '计划任务', '03', '', 0, 1), (4, '提醒', '04', '', 0, 0), (5, '测试任务', '05', '', 0, 0);
INSERT IGNORE INTO s_task_important (id, name, ord, comm) VALUES (1, '重要', '01', ''), (2, '一般', '02', ''), (3, '次要', '03', '');
INSERT IGNORE INTO s_task_assignmenttype (id, name, ord, comm) VALUES (1, '负责人', '01', ''), (2, '参与人', '02', ''), (3, '关注人', '03', ''), (4, '验收人', '04', '');
INSERT IGNORE INTO s_task_constrainttype (id, name, ord, comm) VALUES (0, '越早越好', '00', ''), (1, '越晚越好', '01', ''), (2, '必须开始于', '02', ''), (3, '必须完成于', '03', '');
INSERT IGNORE INTO s_task_predecessortype (id, name, ord, comm) VALUES (0, '完成-完成', '00', ''), (1, '完成-开始', '01', ''), (2, '开始-完成', '02', ''), (3, '开始-开始', '03', '');
INSERT IGNORE INTO s_task_satisfaction (id, name, ord, comm) VALUES (1, '满意', '01', ''), (2, '基本满意', '02', ''), (3, '不满意', '03', '');
INSERT IGNORE INTO s_task_type (id, name, ord, comm) VALUES (1, '普通任务', '01', ''), (2, '测试任务', '02', '');
INSERT IGNORE INTO s_task_filetype (id, name, ord, comm) VALUES (1, '任务文档', '01', ''), (2, '交付成果', '02', ''), (3, '里程碑文档', '03', '');
-- RecurringTaskServiceImpl: 2 repeats on the chosen weekdays, 3 on the chosen days of the chosen months, 4 on the chosen weekdays of the chosen weeks of those months
INSERT INTO s_task_recurring (id, name, ord, comm) VALUES (1, '不重复', '01', ''), (2, '每周', '02', ''), (3, '每月（按日期）', '03', ''), (4, '每月（按星期）', '04', ''), (5, '每季度', '05', ''), (6, '每半年', '06', ''), (7, '每年', '07', '') ON DUPLICATE KEY UPDATE name = VALUES(name);
INSERT IGNORE INTO s_recurringtask_type (id, name, ord, comm) VALUES (1, '周期性任务', '01', ''), (2, '周期性报告', '02', '');

-- Task flags are 0 unless set (the Gantt reads Milestone = 0 rows, and the progress query reads Summary as a flag).
ALTER TABLE task MODIFY Summary TINYINT(1) DEFAULT 0, MODIFY Recurring TINYINT(1) DEFAULT 0, MODIFY Estimated TINYINT(1) DEFAULT 0, MODIFY Milestone TINYINT(1) DEFAULT 0, MODIFY PercentComplete INT DEFAULT 0;
UPDATE task SET Milestone = 0 WHERE Milestone IS NULL;
UPDATE task SET Summary = 0 WHERE Summary IS NULL;

-- The Gantt rows of the tasks (as GanttServiceImpl.collectViewTasks selects them).
DROP TABLE IF EXISTS view_task;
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
DROP TABLE IF EXISTS view_project_role;
CREATE OR REPLACE VIEW view_project_role AS
SELECT pp.project_id AS project_id, pp.user_id AS user_id, GROUP_CONCAT(DISTINCT spr.name ORDER BY spr.ord SEPARATOR ',') AS roles
FROM project_person pp LEFT JOIN project_role pr ON pr.project_id = pp.project_id
 LEFT JOIN r_user_projectrole rur ON rur.role_id = pr.id AND rur.user_id = pp.user_id
 LEFT JOIN s_project_role spr ON spr.id = pr.s_project_role AND rur.id IS NOT NULL
WHERE pp.is_whitelist = 0 GROUP BY pp.project_id, pp.user_id;

-- A user's project roles (type 'role', op_role = s_project_role id) and direct project operations (type 'auth', op_role = operation id).
DROP TABLE IF EXISTS view_project_auth_role;
CREATE OR REPLACE VIEW view_project_auth_role AS
SELECT pr.project_id AS project_id, rur.user_id AS user_id, pr.s_project_role AS op_role, 'role' AS type_name FROM r_user_projectrole rur JOIN project_role pr ON rur.role_id = pr.id
UNION
SELECT rup.project_id AS project_id, rup.user_id AS user_id, rup.operation_id AS op_role, 'auth' AS type_name FROM r_user_projectauth rup;

-- The page elements a user may use in a project, by direct grant or role, directly or through an including operation (as SecurityControlImpl selects them).
DROP TABLE IF EXISTS view_project_auth_element;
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

-- The task's uid after the uids of its ancestors, root first, comma separated (ProjectPlanServiceImpl.wrapperTaskParentUidPath).
DROP FUNCTION IF EXISTS findAllParentTasks;
CREATE FUNCTION findAllParentTasks(taskUid VARCHAR(32)) RETURNS TEXT READS SQL DATA RETURN (WITH RECURSIVE up AS (SELECT UID, parent_uid, 0 AS lvl FROM task WHERE UID = taskUid UNION ALL SELECT t.UID, t.parent_uid, up.lvl + 1 FROM task t JOIN up ON t.UID = up.parent_uid) SELECT GROUP_CONCAT(UID ORDER BY lvl DESC) FROM up);

-- {"uid","status","personName"}: whether the task or one of its ancestors is locked, and by whom (a lock holds for 15 seconds, as the task tree counts it).
DROP FUNCTION IF EXISTS getNode2RootStatus;
CREATE FUNCTION getNode2RootStatus(nodeUid VARCHAR(64), projectId INT, withSelf INT) RETURNS TEXT READS SQL DATA RETURN (WITH RECURSIVE up AS (SELECT UID, parent_uid FROM task WHERE UID = nodeUid UNION SELECT t.UID, t.parent_uid FROM task t JOIN up ON t.UID = up.parent_uid) SELECT CONCAT('{"uid":"', IFNULL(nodeUid, ''), '","status":', IF(COUNT(l.uid) > 0, 'true', 'false'), ',"personName":"', IFNULL(MAX(p.name), ''), '"}') FROM up LEFT JOIN lockedup l ON l.uid = up.UID AND TIMESTAMPDIFF(SECOND, l.locked_time, NOW()) < 15 LEFT JOIN user u ON u.id = l.user_id LEFT JOIN person p ON p.id = u.person_id);

-- A JSON array of {"uid","status","personName"}, one per given task: whether the task or one of its descendants is locked.
DROP FUNCTION IF EXISTS getSelectNode2NodesStatus;
CREATE FUNCTION getSelectNode2NodesStatus(nodes TEXT, parentUid VARCHAR(64)) RETURNS TEXT READS SQL DATA RETURN (WITH RECURSIVE down AS (SELECT UID AS root, UID FROM task WHERE FIND_IN_SET(UID, nodes) UNION SELECT down.root, t.UID FROM task t JOIN down ON t.parent_uid = down.UID) SELECT CONCAT('[', GROUP_CONCAT(s.js), ']') FROM (SELECT CONCAT('{"uid":"', d.root, '","status":', IF(COUNT(l.uid) > 0, 'true', 'false'), ',"personName":"', IFNULL(MAX(p.name), ''), '"}') AS js FROM down d LEFT JOIN lockedup l ON l.uid = d.UID AND TIMESTAMPDIFF(SECOND, l.locked_time, NOW()) < 15 LEFT JOIN user u ON u.id = l.user_id LEFT JOIN person p ON p.id = u.person_id GROUP BY d.root) s);

-- totalScore and doneScore: the summed length of a task's leaf descendants (not milestones, not cancelled) and the part of it done,
-- as GanttServiceImpl.modifyTaskCalcPercent reads them; with updateFlag 1 the task's PercentComplete is set from them
-- (ProjectPlanServiceImpl.modifyTaskProgress). Created through EXECUTE IMMEDIATE, so its body's semicolons stay in one statement.
EXECUTE IMMEDIATE 'CREATE OR REPLACE PROCEDURE pro_update_task_percent_complete(IN taskUid VARCHAR(32), IN projectId INT, IN updateFlag INT, INOUT totalScore FLOAT, INOUT doneScore FLOAT) MODIFIES SQL DATA BEGIN SELECT IFNULL(SUM(x.len), 0), IFNULL(SUM(x.len * IFNULL(x.pct, 0) / 100), 0) INTO totalScore, doneScore FROM (WITH RECURSIVE sub AS (SELECT UID, Summary, Start, Finish, PercentComplete FROM task WHERE parent_uid = taskUid AND project_id = projectId AND Milestone = 0 AND Status <> 7 UNION ALL SELECT c.UID, c.Summary, c.Start, c.Finish, c.PercentComplete FROM task c JOIN sub ON c.parent_uid = sub.UID WHERE c.Milestone = 0 AND c.Status <> 7) SELECT GREATEST(TIMESTAMPDIFF(MINUTE, Start, Finish), 1) AS len, PercentComplete AS pct FROM sub WHERE Summary = 0) x; IF updateFlag = 1 AND totalScore > 0 THEN UPDATE task SET PercentComplete = ROUND(doneScore * 100 / totalScore) WHERE UID = taskUid; END IF; END';

-- Deleting tasks (deleteBatchTask, deleteTask, deleteTasksBySummaryTask) takes their people, logs, files, risk tips, links,
-- acceptances and reports along and leaves a baseline made on a task without it; deleting a report takes its answers, a
-- recurring task its processors and run list. Hibernate's own foreign keys, under the names it gives them.
ALTER TABLE task_assignment DROP FOREIGN KEY IF EXISTS FK269B71C71ACC1DC5;
ALTER TABLE task_assignment ADD CONSTRAINT FK269B71C71ACC1DC5 FOREIGN KEY (TaskUID) REFERENCES task (UID) ON DELETE CASCADE;
ALTER TABLE task_log DROP FOREIGN KEY IF EXISTS FKE792BD8A5DFF17B0;
ALTER TABLE task_log ADD CONSTRAINT FKE792BD8A5DFF17B0 FOREIGN KEY (task_uid) REFERENCES task (UID) ON DELETE CASCADE;
ALTER TABLE r_task_file DROP FOREIGN KEY IF EXISTS FKFFDAB8691ACC1DC5;
ALTER TABLE r_task_file ADD CONSTRAINT FKFFDAB8691ACC1DC5 FOREIGN KEY (taskUID) REFERENCES task (UID) ON DELETE CASCADE;
ALTER TABLE task_risk_tip DROP FOREIGN KEY IF EXISTS FKBF84BCA55DFF17B0;
ALTER TABLE task_risk_tip ADD CONSTRAINT FKBF84BCA55DFF17B0 FOREIGN KEY (task_uid) REFERENCES task (UID) ON DELETE CASCADE;
ALTER TABLE task_acceptance DROP FOREIGN KEY IF EXISTS FKA0539D515DFF17B0;
ALTER TABLE task_acceptance ADD CONSTRAINT FKA0539D515DFF17B0 FOREIGN KEY (task_uid) REFERENCES task (UID) ON DELETE CASCADE;
ALTER TABLE task_predecessorlink DROP FOREIGN KEY IF EXISTS FK837E3BC91ACC1DC5;
ALTER TABLE task_predecessorlink ADD CONSTRAINT FK837E3BC91ACC1DC5 FOREIGN KEY (taskUID) REFERENCES task (UID) ON DELETE CASCADE;
ALTER TABLE task_predecessorlink DROP FOREIGN KEY IF EXISTS FK837E3BC9F17C5DC1;
ALTER TABLE task_predecessorlink ADD CONSTRAINT FK837E3BC9F17C5DC1 FOREIGN KEY (PredecessorUID) REFERENCES task (UID) ON DELETE CASCADE;
ALTER TABLE report_question DROP FOREIGN KEY IF EXISTS FK8E95B2911ACBCB2F;
ALTER TABLE report_question ADD CONSTRAINT FK8E95B2911ACBCB2F FOREIGN KEY (task_id) REFERENCES task (UID) ON DELETE CASCADE;
ALTER TABLE report_question DROP FOREIGN KEY IF EXISTS FK8E95B291A1C36CD2;
ALTER TABLE report_question ADD CONSTRAINT FK8E95B291A1C36CD2 FOREIGN KEY (father_id) REFERENCES report_question (id) ON DELETE CASCADE;
ALTER TABLE r_report_question_file DROP FOREIGN KEY IF EXISTS FK96532417BC17B208;
ALTER TABLE r_report_question_file ADD CONSTRAINT FK96532417BC17B208 FOREIGN KEY (question_id) REFERENCES report_question (id) ON DELETE CASCADE;
ALTER TABLE svn_baseline DROP FOREIGN KEY IF EXISTS FKAC9A61995DFF17B0;
ALTER TABLE svn_baseline ADD CONSTRAINT FKAC9A61995DFF17B0 FOREIGN KEY (task_uid) REFERENCES task (UID) ON DELETE SET NULL;
ALTER TABLE r_recurringtask_processor DROP FOREIGN KEY IF EXISTS FK520D91A8E18641F6;
ALTER TABLE r_recurringtask_processor ADD CONSTRAINT FK520D91A8E18641F6 FOREIGN KEY (recurring_uid) REFERENCES recurring_task (uid) ON DELETE CASCADE;
ALTER TABLE recurring_task_runlist DROP FOREIGN KEY IF EXISTS FKF0A9FF11E18641F6;
ALTER TABLE recurring_task_runlist ADD CONSTRAINT FKF0A9FF11E18641F6 FOREIGN KEY (recurring_uid) REFERENCES recurring_task (uid) ON DELETE CASCADE;
-- Deleting an event's file (EventsServiceImpl.deleteEventFile) takes its link to the event along.
ALTER TABLE r_memorabilia_file DROP FOREIGN KEY IF EXISTS FKE93B5574EC48BD74;
ALTER TABLE r_memorabilia_file ADD CONSTRAINT FKE93B5574EC48BD74 FOREIGN KEY (file_id) REFERENCES file (id) ON DELETE CASCADE;
-- Deleting tasks (deleteBatchTask deletes them by HQL) takes their links to document items and test cases along.
ALTER TABLE r_task_item DROP FOREIGN KEY IF EXISTS FKFFDC3E005DFF17B0;
ALTER TABLE r_task_item ADD CONSTRAINT FKFFDC3E005DFF17B0 FOREIGN KEY (task_uid) REFERENCES task (UID) ON DELETE CASCADE;
ALTER TABLE r_task_case DROP FOREIGN KEY IF EXISTS FKFFD93E1D5DFF17B0;
ALTER TABLE r_task_case ADD CONSTRAINT FKFFD93E1D5DFF17B0 FOREIGN KEY (task_uid) REFERENCES task (UID) ON DELETE CASCADE;
