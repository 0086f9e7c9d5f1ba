-- The project report branch of RecurringReportServiceImpl reads is_committed as a Boolean: tinyint(1), also in databases made before.
ALTER TABLE recurring_personal_report MODIFY is_committed TINYINT(1);
INSERT IGNORE INTO s_assessmentset_status (id, name, ord, comm) VALUES (1, '新建', 1, '批次刚建立，可编辑'), (2, '述职中', 2, '已下发述职报告任务'), (3, '已有述职报告', 3, '批次下已提交述职报告'), (4, '考核中', 4, '已下发考核任务'), (5, '已结束', 5, '考核结束，可查看结果');
INSERT IGNORE INTO s_assessmentset_type (id, name, ord, comm) VALUES (1, '年度考核', 1, ''), (2, '季度考核', 2, ''), (3, '月度考核', 3, ''), (4, '项目考核', 4, '');
INSERT IGNORE INTO s_data_privilege (id, name, ord, comm) VALUES (1, '管理', 1, '可查看和维护'), (2, '查看', 2, '只可查看');
INSERT IGNORE INTO s_questionnaire_app (id, name, ord, comm) VALUES (1, '绩效考核', 1, ''), (2, '满意度调查', 2, '');
INSERT IGNORE INTO s_questionnaire_aspect (id, name, ord, comm) VALUES (1, '工作业绩', 1, ''), (2, '工作能力', 2, ''), (3, '工作态度', 3, ''), (4, '团队协作', 4, '');
INSERT IGNORE INTO s_questionnaire_assessment (id, name, ord, comm) VALUES (1, '岗位', 1, '按岗位考核'), (2, '项目角色', 2, '按项目角色考核');
INSERT IGNORE INTO s_questionnaire_executive (id, name, ord, comm) VALUES (1, '上级', 1, ''), (2, '同级', 2, ''), (3, '下级', 3, ''), (4, '客户', 4, ''), (5, '其他', 5, ''), (6, '自我', 6, '被考核人自评');
INSERT IGNORE INTO s_questionnaire_subject (id, name, ord, comm) VALUES (1, '选择题', 1, '按选项取值'), (2, '打分题', 2, '一个选项，取值为题目分数'), (3, '区间打分题', 3, '选项带取值范围');
INSERT IGNORE INTO s_question_status (id, name, ord, comm) VALUES (1, '新建', 1, ''), (2, '已回复', 2, ''), (3, '已关闭', 3, ''), (4, '已删除', 4, '');
INSERT IGNORE INTO s_question_priority (id, name, ord, comm) VALUES (1, '高', 1, ''), (2, '中', 2, ''), (3, '低', 3, '');
INSERT IGNORE INTO s_question_type (id, name, ord, comm) VALUES (1, '问题', 1, ''), (2, '建议', 2, ''), (3, '反馈', 3, '');
INSERT IGNORE INTO s_funds_use (id, name, ord, comm) VALUES (1, '设备费', 1, ''), (2, '材料费', 2, ''), (3, '差旅费', 3, ''), (4, '劳务费', 4, '');
INSERT IGNORE INTO s_message_outport (id, name, ord, comm) VALUES (1, '外部邮件', 1, ''), (2, '内部邮件', 2, ''), (3, '消息', 3, '');
INSERT IGNORE INTO s_message_auth_type (id, name, ord, comm) VALUES (1, '项目权限', 1, '按项目权限选接收人'), (2, '系统权限', 2, '按系统权限选接收人');
INSERT IGNORE INTO s_message_source (id, name, ord, comm, auth_type_id, is_candelete, is_default) VALUES
 (1, '计划编制', 1, '', NULL, 0, 1), (2, '任务负责人', 2, '', NULL, 0, 1), (3, '项目经理(计划)', 3, '', 1, 0, 1), (4, '项目经理', 4, '', 1, 0, 1),
 (5, '项目事件', 5, '', 1, 0, 1), (6, '合同', 6, '', NULL, 0, 1), (7, '资源', 7, '', 2, 0, 1), (8, '周期性任务', 8, '', NULL, 0, 1),
 (9, '论坛/报告/反馈', 9, '', 1, 0, 1), (10, '需求条目', 10, '', NULL, 0, 1), (11, '配置管理', 11, '', NULL, 0, 1), (12, '缺陷', 12, '', NULL, 0, 1),
 (13, '任务', 13, '', NULL, 0, 1), (14, '定时定期邮件', 14, '', NULL, 0, 1), (15, '缺陷处置', 15, '', NULL, 0, 1), (16, '自动备份', 16, '', 2, 0, 1),
 (17, '每日工作提醒', 17, '', NULL, 0, 1), (18, '绩效考核', 18, '', NULL, 0, 1), (19, '定期报告', 19, '', NULL, 0, 1);
INSERT IGNORE INTO message_template (id, name, is_default, is_system, create_date, comm) VALUES (1, '系统模板', 1, 1, NOW(), '系统默认的消息模板');
INSERT IGNORE INTO r_message_template_set (message_template_id, message_outport_id, message_source_id)
 SELECT 1, o.id, s.id FROM s_message_outport o, s_message_source s WHERE o.id IN (2, 3);
