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

-- The project management module, found by its action_image_id for every project member
INSERT IGNORE INTO acl_resources (id, name, resources_type_id, action_image_id, ord, comm) VALUES (1, '项目管理', 1, 'projectManage', 1, '');

-- Operations that SecurityConfig names by id
INSERT IGNORE INTO acl_operation (id, name, resources_id, action, ord, comm) VALUES
 (93, '项目授权', NULL, NULL, 93, 'SecurityConfig.PROJECT_AUTH_CODE'),
 (99, '老板视图', NULL, NULL, 99, 'SecurityConfig.BOSS_AUTH_CODE'),
 (105, '修改项目', NULL, NULL, 105, 'SecurityConfig.PROJECT_MODIFY_CODE'),
 (106, '归档项目', NULL, NULL, 106, 'SecurityConfig.PROJECT_ARCHIVE_CODE'),
 (107, '删除项目', NULL, NULL, 107, 'SecurityConfig.PROJECT_DELETE_CODE'),
 (108, '添加子项目', NULL, NULL, 108, 'SecurityConfig.PROJECT_ADDSUBPROJ_CODE'),
 (109, '拷贝项目', NULL, NULL, 109, 'SecurityConfig.PROJECT_COPYPRO_CODE'),
 (120, '项目超级权限', NULL, NULL, 120, 'SecurityConfig.PROJECT_SUPER_CODE');

-- The first administrator: unit 1, person 1, user 1 (a user's id is its person's id).
-- Login admin / admin123; the password is stored in MD5Crypt's $1$salt$digest form.
INSERT IGNORE INTO unit (id, name, father_id, type_id, ord, comm, create_date, is_deleted) VALUES (1, '本单位', NULL, 1, 0, '', NOW(), 0);
INSERT IGNORE INTO person (id, name, unit_id, ord, comm, create_date, is_deleted) VALUES (1, '系统管理员', 1, 0, '', NOW(), 0);
INSERT IGNORE INTO user (id, person_id, user_type_id, username, password, create_date, comm) VALUES (1, 1, 1, 'admin', '$1$torleto1$KsEts3EM/gUWoEncn8E5Q0', NOW(), '');
