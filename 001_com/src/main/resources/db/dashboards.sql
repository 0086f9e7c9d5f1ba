INSERT IGNORE INTO s_boss_program (id, name, ord, comm) VALUES (6, '组织管理矩阵', '06', '领导关注的单位层级与人员'), (8, '默认循环汇报', '08', '领导关注的循环汇报：窗口key@配置，以#连接');
