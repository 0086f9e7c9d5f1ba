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

-- Deleting a questionnaire, aspect, entry or option, a batch, post role, angle, applicant or executor, a bonus batch or a message
-- template takes what hangs under it along; cancelling the work reports (deleteReportTempTask) and deleting a report template
-- leave the applicants and post roles without one. Hibernate's own foreign keys, under the names it gives them.
ALTER TABLE questionnaire_aspect DROP FOREIGN KEY IF EXISTS FKBEA4F674B3C79EE0;
ALTER TABLE questionnaire_aspect ADD CONSTRAINT FKBEA4F674B3C79EE0 FOREIGN KEY (questionnaire_id) REFERENCES questionnaire (id) ON DELETE CASCADE;
ALTER TABLE r_user_questionnaire DROP FOREIGN KEY IF EXISTS FK2237891CB3C79EE0;
ALTER TABLE r_user_questionnaire ADD CONSTRAINT FK2237891CB3C79EE0 FOREIGN KEY (questionnaire_id) REFERENCES questionnaire (id) ON DELETE CASCADE;
ALTER TABLE questionnaire_aspect DROP FOREIGN KEY IF EXISTS FKBEA4F674CB775031;
ALTER TABLE questionnaire_aspect ADD CONSTRAINT FKBEA4F674CB775031 FOREIGN KEY (parent_id) REFERENCES questionnaire_aspect (id) ON DELETE CASCADE;
ALTER TABLE questionnaire_entry DROP FOREIGN KEY IF EXISTS FKFE1A72D6FEE27DC3;
ALTER TABLE questionnaire_entry ADD CONSTRAINT FKFE1A72D6FEE27DC3 FOREIGN KEY (aspect_id) REFERENCES questionnaire_aspect (id) ON DELETE CASCADE;
ALTER TABLE questionnaire_option DROP FOREIGN KEY IF EXISTS FKD6606A919684B451;
ALTER TABLE questionnaire_option ADD CONSTRAINT FKD6606A919684B451 FOREIGN KEY (entry_id) REFERENCES questionnaire_entry (id) ON DELETE CASCADE;
ALTER TABLE assessment_entry_result DROP FOREIGN KEY IF EXISTS FK540E76E79684B451;
ALTER TABLE assessment_entry_result ADD CONSTRAINT FK540E76E79684B451 FOREIGN KEY (entry_id) REFERENCES questionnaire_entry (id) ON DELETE CASCADE;
ALTER TABLE assessment_entry_result DROP FOREIGN KEY IF EXISTS FK540E76E7D5CB2CA3;
ALTER TABLE assessment_entry_result ADD CONSTRAINT FK540E76E7D5CB2CA3 FOREIGN KEY (option_id) REFERENCES questionnaire_option (id) ON DELETE CASCADE;
ALTER TABLE assessment_post_role DROP FOREIGN KEY IF EXISTS FK243A2B782B88A3AB;
ALTER TABLE assessment_post_role ADD CONSTRAINT FK243A2B782B88A3AB FOREIGN KEY (assessment_set) REFERENCES assessment_set (id) ON DELETE CASCADE;
ALTER TABLE r_user_assessment_set DROP FOREIGN KEY IF EXISTS FK9C9BE50CFCC07C7B;
ALTER TABLE r_user_assessment_set ADD CONSTRAINT FK9C9BE50CFCC07C7B FOREIGN KEY (assessment_set_id) REFERENCES assessment_set (id) ON DELETE CASCADE;
ALTER TABLE assessment_applicant DROP FOREIGN KEY IF EXISTS FK304545C587DE5A87;
ALTER TABLE assessment_applicant ADD CONSTRAINT FK304545C587DE5A87 FOREIGN KEY (post_role) REFERENCES assessment_post_role (id) ON DELETE CASCADE;
ALTER TABLE assessment_executive DROP FOREIGN KEY IF EXISTS FK6BD132AB87DE5A87;
ALTER TABLE assessment_executive ADD CONSTRAINT FK6BD132AB87DE5A87 FOREIGN KEY (post_role) REFERENCES assessment_post_role (id) ON DELETE CASCADE;
ALTER TABLE assessment_aspect_result DROP FOREIGN KEY IF EXISTS FKCEC8AB27435EF55E;
ALTER TABLE assessment_aspect_result ADD CONSTRAINT FKCEC8AB27435EF55E FOREIGN KEY (applicant_id) REFERENCES assessment_applicant (id) ON DELETE CASCADE;
ALTER TABLE assessment_executive_result DROP FOREIGN KEY IF EXISTS FK9EF94C31435EF55E;
ALTER TABLE assessment_executive_result ADD CONSTRAINT FK9EF94C31435EF55E FOREIGN KEY (applicant_id) REFERENCES assessment_applicant (id) ON DELETE CASCADE;
ALTER TABLE assessment_record DROP FOREIGN KEY IF EXISTS FKF01E746E435EF55E;
ALTER TABLE assessment_record ADD CONSTRAINT FKF01E746E435EF55E FOREIGN KEY (applicant_id) REFERENCES assessment_applicant (id) ON DELETE CASCADE;
ALTER TABLE assessment_executive_result DROP FOREIGN KEY IF EXISTS FK9EF94C31FF30039E;
ALTER TABLE assessment_executive_result ADD CONSTRAINT FK9EF94C31FF30039E FOREIGN KEY (executive_id) REFERENCES assessment_executive (id) ON DELETE CASCADE;
ALTER TABLE assessment_executive_user DROP FOREIGN KEY IF EXISTS FKCA5C64DFFF30039E;
ALTER TABLE assessment_executive_user ADD CONSTRAINT FKCA5C64DFFF30039E FOREIGN KEY (executive_id) REFERENCES assessment_executive (id) ON DELETE CASCADE;
ALTER TABLE assessment_record DROP FOREIGN KEY IF EXISTS FKF01E746EB32F3977;
ALTER TABLE assessment_record ADD CONSTRAINT FKF01E746EB32F3977 FOREIGN KEY (assessment_executive) REFERENCES assessment_executive (id) ON DELETE CASCADE;
ALTER TABLE assessment_entry_result DROP FOREIGN KEY IF EXISTS FK540E76E7598253B6;
ALTER TABLE assessment_entry_result ADD CONSTRAINT FK540E76E7598253B6 FOREIGN KEY (record_id) REFERENCES assessment_record (id) ON DELETE CASCADE;
ALTER TABLE assessment_applicant DROP FOREIGN KEY IF EXISTS FK304545C594084D6;
ALTER TABLE assessment_applicant ADD CONSTRAINT FK304545C594084D6 FOREIGN KEY (report_id) REFERENCES assessment_report (id) ON DELETE SET NULL;
ALTER TABLE assessment_post_role DROP FOREIGN KEY IF EXISTS FK243A2B786D5465DF;
ALTER TABLE assessment_post_role ADD CONSTRAINT FK243A2B786D5465DF FOREIGN KEY (report_template_id) REFERENCES assessment_report_template (id) ON DELETE SET NULL;
ALTER TABLE distribute_money DROP FOREIGN KEY IF EXISTS FKE174FCE253D3289F;
ALTER TABLE distribute_money ADD CONSTRAINT FKE174FCE253D3289F FOREIGN KEY (batch_id) REFERENCES distribute_batch (id) ON DELETE CASCADE;
ALTER TABLE r_message_template_set DROP FOREIGN KEY IF EXISTS FKE6CE0E027E7EC04F;
ALTER TABLE r_message_template_set ADD CONSTRAINT FKE6CE0E027E7EC04F FOREIGN KEY (message_template_id) REFERENCES message_template (id) ON DELETE CASCADE;
ALTER TABLE r_person_message_template_config DROP FOREIGN KEY IF EXISTS FKA2F6F0F27E7EC04F;
ALTER TABLE r_person_message_template_config ADD CONSTRAINT FKA2F6F0F27E7EC04F FOREIGN KEY (message_template_id) REFERENCES message_template (id) ON DELETE CASCADE;
