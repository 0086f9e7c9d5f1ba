INSERT IGNORE INTO s_library_type (id, name, ord, comm) VALUES (1, '开发库', '01', ''), (2, '受控库', '02', ''), (3, '产品库', '03', '');
INSERT IGNORE INTO s_approval_status (id, name, ord, comm, candelete, defaultis) VALUES (1, '待审批', '01', '', 0, 1), (2, '审批通过', '02', '', 0, 0), (3, '审批不通过', '03', '', 0, 0);
INSERT IGNORE INTO s_approval_type (id, name, ord, comm) VALUES (1, '入库', '01', ''), (2, '出库', '02', ''), (3, '变更', '03', ''), (4, '版本发布', '04', '');
