INSERT IGNORE INTO s_message_type (id, name) VALUES (1, '任务变更'), (2, '风险预警'), (3, '邮件提醒'), (4, '配置变动'), (5, '其他'), (6, '状态变更');
INSERT IGNORE INTO s_message_readstatus (id, name) VALUES (1, '未读'), (2, '已读'), (3, '已发送'), (4, '草稿');
INSERT IGNORE INTO s_message_filter (id, name, ord, comm, candelete, defaultis) VALUES (1, '无', 1, '普通文件夹', 0, 1), (2, '发件人', 2, '按发件人归入文件夹', 0, 0), (3, '标题', 3, '按标题关键字归入文件夹', 0, 0);

-- Deleting a message for good (deleteMessages from the trash) deletes its attached files before the message: each file takes
-- its link to the message along. Hibernate's own foreign key, under its name.
ALTER TABLE r_message_file DROP FOREIGN KEY IF EXISTS FKCAB4CD61EC48BD74;
ALTER TABLE r_message_file ADD CONSTRAINT FKCAB4CD61EC48BD74 FOREIGN KEY (file_id) REFERENCES file (id) ON DELETE CASCADE;
