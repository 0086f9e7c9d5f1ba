-- Standard rows of the ticket and test lookup tables (ids the code refers to).
-- Run at every start after Hibernate made the tables: every statement may run again.

-- 缺陷状态: 1 is a new ticket, 3 a closed one (every other status counts as an open ticket)
INSERT IGNORE INTO s_ticket_status (id, name, ord, comm, candelete, defaultis) VALUES
 (1, '新建', '1', '', 0, 1), (2, '已指派', '2', '', 0, 0), (3, '已关闭', '3', '', 0, 0), (4, '已解决', '4', '', 0, 0), (5, '重新打开', '5', '', 0, 0);

-- 缺陷类型: 1 is a defect, the others improvements; reports count types 1 to 3
INSERT IGNORE INTO s_ticket_type (id, name, ord, comm, candelete, defaultis) VALUES
 (1, '缺陷', '1', '', 0, 1), (2, '改进', '2', '', 0, 0), (3, '需求', '3', '', 0, 0);

-- 缺陷严重程度: the statistics count severities 1 to 4
INSERT IGNORE INTO s_ticket_severity (id, name, ord, comm, candelete, defaultis) VALUES
 (1, '致命', '1', '', 0, 0), (2, '严重', '2', '', 0, 0), (3, '一般', '3', '', 0, 1), (4, '轻微', '4', '', 0, 0);

INSERT IGNORE INTO s_ticket_priority (id, name, ord, comm, candelete, defaultis) VALUES
 (1, '紧急', '1', '', 0, 0), (2, '高', '2', '', 0, 0), (3, '中', '3', '', 0, 1), (4, '低', '4', '', 0, 0);

INSERT IGNORE INTO s_ticket_resolution (id, name, ord, comm, candelete, defaultis) VALUES
 (1, '已修复', '1', '', 0, 1), (2, '不予修复', '2', '', 0, 0), (3, '重复', '3', '', 0, 0), (4, '无法重现', '4', '', 0, 0), (5, '设计如此', '5', '', 0, 0);

INSERT IGNORE INTO s_ticket_source (id, name, ord, comm, candelete, defaultis) VALUES
 (1, '测试', '1', '', 0, 1), (2, '评审', '2', '', 0, 0), (3, '用户反馈', '3', '', 0, 0);

INSERT IGNORE INTO s_ticket_category (id, name, ord, comm, candelete, defaultis) VALUES
 (1, '功能', '1', '', 0, 1), (2, '界面', '2', '', 0, 0), (3, '性能', '3', '', 0, 0);

INSERT IGNORE INTO s_ticket_frequency (id, name, ord, comm, candelete, defaultis) VALUES
 (1, '必现', '1', '', 0, 1), (2, '偶现', '2', '', 0, 0);

-- 测试活动/轮次状态: a new stage gets 1; a stage's status may change only when its activity is not '未启动'
INSERT IGNORE INTO s_test_activity_status (id, name, ord, comm, candelete, defaultis) VALUES
 (1, '未启动', '1', '', 0, 1), (2, '进行中', '2', '', 0, 0), (3, '已完成', '3', '', 0, 0);

INSERT IGNORE INTO s_test_activity_level (id, name, ord, comm, candelete, defaultis) VALUES
 (1, '单元测试', '1', '', 0, 0), (2, '集成测试', '2', '', 0, 0), (3, '系统测试', '3', '', 0, 1), (4, '验收测试', '4', '', 0, 0);

-- 测试用例状态: 1 and 2 count as tested, 2 as passed; copied cases are reset to 3
INSERT IGNORE INTO s_test_case_status (id, name, ord, comm, candelete, defaultis) VALUES
 (1, '未通过', '1', '', 0, 0), (2, '通过', '2', '', 0, 0), (3, '未测完', '3', '', 0, 1);

INSERT IGNORE INTO s_test_type (id, name, ord, comm, candelete, defaultis) VALUES
 (1, '功能测试', '1', '', 0, 1), (2, '性能测试', '2', '', 0, 0), (3, '接口测试', '3', '', 0, 0), (4, '安全性测试', '4', '', 0, 0);

INSERT IGNORE INTO s_bug_aspect (id, name, ord, comm, candelete, defaultis) VALUES
 (1, '需求', '1', '', 0, 0), (2, '设计', '2', '', 0, 0), (3, '编码', '3', '', 0, 1);

-- Renumbers the cases of one section of a test description 1, 2, 3 ... in ord order (the page shows the section path before it)
EXECUTE IMMEDIATE 'CREATE OR REPLACE PROCEDURE pro_test_update_case_identifier(IN p_desc VARCHAR(64), IN p_section VARCHAR(64)) MODIFIES SQL DATA BEGIN UPDATE test_description_case_result t JOIN (SELECT desc_case_uid, ROW_NUMBER() OVER (ORDER BY ord, desc_case_uid) AS n FROM test_description_case_result WHERE test_desc_uid = p_desc AND section_uid = p_section) x ON x.desc_case_uid = t.desc_case_uid SET t.identifier = CAST(x.n AS CHAR) WHERE t.test_desc_uid = p_desc AND t.section_uid = p_section; END';

-- Deleting a case package (deletePackage) takes its cases along, a case (deleteTestCase) its steps, files and item links, and
-- leaves the description cases copied from it; deleting a description case (deleteDescTestCase) or a step result takes its
-- step results, item links and ticket links along. Hibernate's own foreign keys, under the names it gives them.
ALTER TABLE test_case_step DROP FOREIGN KEY IF EXISTS FK2DDFF30EC591DB2E;
ALTER TABLE test_case_step ADD CONSTRAINT FK2DDFF30EC591DB2E FOREIGN KEY (test_case_uid) REFERENCES test_case (test_case_uid) ON DELETE CASCADE;
ALTER TABLE r_test_case_file DROP FOREIGN KEY IF EXISTS FKF93B1D2BC591DB2E;
ALTER TABLE r_test_case_file ADD CONSTRAINT FKF93B1D2BC591DB2E FOREIGN KEY (test_case_uid) REFERENCES test_case (test_case_uid) ON DELETE CASCADE;
ALTER TABLE r_test_case_item_edition DROP FOREIGN KEY IF EXISTS FKC35E5D41C591DB2E;
ALTER TABLE r_test_case_item_edition ADD CONSTRAINT FKC35E5D41C591DB2E FOREIGN KEY (test_case_uid) REFERENCES test_case (test_case_uid) ON DELETE CASCADE;
ALTER TABLE test_description_case_result DROP FOREIGN KEY IF EXISTS FK41514F9CC591DB2E;
ALTER TABLE test_description_case_result ADD CONSTRAINT FK41514F9CC591DB2E FOREIGN KEY (test_case_uid) REFERENCES test_case (test_case_uid) ON DELETE SET NULL;
ALTER TABLE test_case DROP FOREIGN KEY IF EXISTS FKB9A0FABD43FC419D;
ALTER TABLE test_case ADD CONSTRAINT FKB9A0FABD43FC419D FOREIGN KEY (package_uid) REFERENCES test_case_package (package_uid) ON DELETE CASCADE;
ALTER TABLE test_desc_step_result DROP FOREIGN KEY IF EXISTS FK8AE0604FBB37DB7;
ALTER TABLE test_desc_step_result ADD CONSTRAINT FK8AE0604FBB37DB7 FOREIGN KEY (desc_case_uid, test_desc_uid) REFERENCES test_description_case_result (desc_case_uid, test_desc_uid) ON DELETE CASCADE;
ALTER TABLE r_test_desc_case_item_edition DROP FOREIGN KEY IF EXISTS FK8306CB13BB37DB7;
ALTER TABLE r_test_desc_case_item_edition ADD CONSTRAINT FK8306CB13BB37DB7 FOREIGN KEY (desc_case_uid, test_desc_uid) REFERENCES test_description_case_result (desc_case_uid, test_desc_uid) ON DELETE CASCADE;
ALTER TABLE r_test_desc_step_ticket DROP FOREIGN KEY IF EXISTS FK843183316C8EEB65;
ALTER TABLE r_test_desc_step_ticket ADD CONSTRAINT FK843183316C8EEB65 FOREIGN KEY (desc_case_uid, test_desc_uid, step_uid) REFERENCES test_desc_step_result (desc_case_uid, test_desc_uid, step_uid) ON DELETE CASCADE;
