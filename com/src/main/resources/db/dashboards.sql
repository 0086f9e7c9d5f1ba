INSERT IGNORE INTO s_boss_program (id, name, ord, comm) VALUES (6, '组织管理矩阵', '06', '领导关注的单位层级与人员'), (8, '默认循环汇报', '08', '领导关注的循环汇报：窗口key@配置，以#连接');

-- Deleting a search scheme (deleteSchemeData) takes the users' links to it along:
-- Hibernate's own foreign key, under the name it gives it, made to cascade.
ALTER TABLE r_user_project_scheme DROP FOREIGN KEY IF EXISTS FKB4DCDD323D28D162;
ALTER TABLE r_user_project_scheme ADD CONSTRAINT FKB4DCDD323D28D162 FOREIGN KEY (scheme_uid) REFERENCES project_search_scheme (scheme_uid) ON DELETE CASCADE;
