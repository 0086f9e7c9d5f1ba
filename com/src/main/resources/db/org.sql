INSERT IGNORE INTO s_stable_sort (id, name, comm) VALUES (1, '人员', '人员相关标准'), (2, '项目', '项目相关标准'), (3, '测试与缺陷', '测试与缺陷相关标准'), (4, '其他', '其他标准');
INSERT IGNORE INTO s_stable_hiberarchy (id, name, comm) VALUES (0, '不分级', '平铺的标准表'), (1, '分级', '分级的标准表');
INSERT IGNORE INTO s_gender (id, name, ord, comm, candelete, defaultis) VALUES (1, '男', '00', '', 0, 1), (2, '女', '01', '', 0, 0);
-- the administrator's person (core.sql) gets the default gender once its row is here
UPDATE person SET gender_id = 1 WHERE id = 1 AND gender_id IS NULL;
INSERT IGNORE INTO s_level (id, name, ord, comm, candelete, defaultis) VALUES (1, '初级', '00', '', 0, 1), (2, '中级', '01', '', 0, 0), (3, '高级', '02', '', 0, 0);
INSERT IGNORE INTO standard_tablelist (id, hiberarchy_id, sort_id, title, table_name, comm) VALUES
 (1, 0, 1, '性别', 'com.torleto.domain.SGender', ''),
 (2, 0, 1, '级别', 'com.torleto.domain.SLevel', ''),
 (3, 0, 2, '项目角色', 'com.torleto.domain.SProjectRole', ''),
 (4, 0, 2, '项目重要程度', 'com.torleto.domain.SProjectImportance', ''),
 (5, 0, 2, '临时任务类型', 'com.torleto.domain.STemptaskType', ''),
 (6, 0, 3, '测试类型', 'com.torleto.test.domain.STestType', ''),
 (7, 0, 3, '测试活动级别', 'com.torleto.test.domain.STestActivityLevel', ''),
 (8, 0, 3, '测试活动状态', 'com.torleto.test.domain.STestActivityStatus', ''),
 (10, 0, 3, '缺陷状态', 'com.torleto.ticket.domain.STicketStatus', ''),
 (11, 0, 3, '缺陷严重程度', 'com.torleto.ticket.domain.STicketSeverity', ''),
 (12, 0, 3, '缺陷来源', 'com.torleto.ticket.domain.STicketSource', ''),
 (13, 0, 3, '缺陷解决方式', 'com.torleto.ticket.domain.STicketResolution', ''),
 (14, 0, 3, '缺陷优先级', 'com.torleto.ticket.domain.STicketPriority', ''),
 (15, 0, 3, '缺陷类型', 'com.torleto.ticket.domain.STicketType', ''),
 (17, 0, 4, '消息过滤', 'com.torleto.domain.SMessageFilter', '');

-- Deleting a post (deletePost, deleteBatchPost), a system role (deleteRole, deleteRoles) or a project role (deleteProjectRole,
-- deleteProjectRolesByIds) takes its holders and rights along: Hibernate's own foreign keys, under the names it gives them, made to cascade.
ALTER TABLE r_person_post DROP FOREIGN KEY IF EXISTS FKF7E5C6FD7F23AF4;
ALTER TABLE r_person_post ADD CONSTRAINT FKF7E5C6FD7F23AF4 FOREIGN KEY (post_id) REFERENCES post (id) ON DELETE CASCADE;
ALTER TABLE r_user_systemrole DROP FOREIGN KEY IF EXISTS FK16BA224C7D5D0683;
ALTER TABLE r_user_systemrole ADD CONSTRAINT FK16BA224C7D5D0683 FOREIGN KEY (role_id) REFERENCES system_role (id) ON DELETE CASCADE;
ALTER TABLE r_role_systemauth DROP FOREIGN KEY IF EXISTS FKA338E1F37D5D0683;
ALTER TABLE r_role_systemauth ADD CONSTRAINT FKA338E1F37D5D0683 FOREIGN KEY (role_id) REFERENCES system_role (id) ON DELETE CASCADE;
ALTER TABLE r_role_projectauth DROP FOREIGN KEY IF EXISTS FKE747E625B4681E39;
ALTER TABLE r_role_projectauth ADD CONSTRAINT FKE747E625B4681E39 FOREIGN KEY (role_id) REFERENCES project_role (id) ON DELETE CASCADE;
ALTER TABLE r_user_projectrole DROP FOREIGN KEY IF EXISTS FKE3099CC8B4681E39;
ALTER TABLE r_user_projectrole ADD CONSTRAINT FKE3099CC8B4681E39 FOREIGN KEY (role_id) REFERENCES project_role (id) ON DELETE CASCADE;
