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
