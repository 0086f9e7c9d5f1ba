INSERT IGNORE INTO s_contract_status (id, name, ord, comm) VALUES (1, '未生效', '01', '新建或变更中的版本'), (2, '执行中', '02', '当前生效的版本'), (3, '已终止', '03', '终止或被变更替代的版本');
INSERT IGNORE INTO s_contract_role (id, name, ord, comm) VALUES (1, '甲方', '01', '收款'), (2, '乙方', '02', '付款');
INSERT IGNORE INTO s_money_character (id, name, ord, comm) VALUES (1, '付款', '01', ''), (2, '收款', '02', '');
INSERT IGNORE INTO s_contract_type (id, name, ord, comm) VALUES (1, '销售合同', '01', ''), (2, '采购合同', '02', ''), (3, '服务合同', '03', ''), (4, '其他合同', '04', '');
INSERT IGNORE INTO s_termination_type (id, name, ord, comm) VALUES (1, '正常终止', '01', ''), (2, '提前终止', '02', ''), (3, '变更终止', '03', '被新版本替代');
INSERT IGNORE INTO s_contract_privilege (id, name, ord, comm) VALUES (1, '读', '01', ''), (2, '写', '02', '');
INSERT IGNORE INTO s_financial_privilege (id, name, ord, comm) VALUES (1, '无', '01', ''), (2, '读写', '02', ''), (3, '只读', '03', '');
INSERT IGNORE INTO s_checkpiont_status (id, name, ord, comm) VALUES (1, '通过', '01', '检查通过'), (2, '未通过', '02', '检查未通过'), (3, '未检查', '03', '尚未检查');
INSERT IGNORE INTO s_invoice_status (id, name, ord, comm) VALUES (1, '待开票', '01', ''), (2, '已开票', '02', ''), (3, '已收票', '03', '');
INSERT IGNORE INTO s_invoice_type (id, name, ord, comm) VALUES (1, '增值税专用发票', '01', ''), (2, '普通发票', '02', '');
INSERT IGNORE INTO s_payment (id, name, ord, comm) VALUES (1, '银行转账', '01', ''), (2, '支票', '02', ''), (3, '现金', '03', '');
INSERT IGNORE INTO s_currency (id, name, ord, comm) VALUES (1, '人民币', '01', ''), (2, '美元', '02', ''), (3, '欧元', '03', ''), (4, '港币', '04', ''), (5, '日元', '05', '');
INSERT IGNORE INTO r_currency_parities (id, currency_id, currency_parities) VALUES (1, 1, 1), (2, 2, 7.1), (3, 3, 7.8), (4, 4, 0.91), (5, 5, 0.048);
INSERT IGNORE INTO s_remind_type (id, name, ord, comm) VALUES (1, '合同到期提醒', '01', ''), (2, '付款计划提醒', '02', ''), (3, '检查点提醒', '03', '');
INSERT IGNORE INTO s_remind_date (id, name, days, ord, comm) VALUES (1, '提前1天', 1, '01', ''), (2, '提前3天', 3, '02', ''), (3, '提前7天', 7, '03', ''), (4, '提前15天', 15, '04', ''), (5, '提前30天', 30, '05', '');
INSERT IGNORE INTO s_custmor_provider_kind (id, name, ord, comm) VALUES (1, '客户', '01', ''), (2, '供应商', '02', '');
INSERT IGNORE INTO s_credit_level (id, name, ord, comm) VALUES (1, '优', '01', ''), (2, '良', '02', ''), (3, '中', '03', ''), (4, '差', '04', '');
INSERT IGNORE INTO s_target_type (id, name, ord, comm) VALUES (1, '材料', '01', ''), (2, '设备', '02', ''), (3, '服务', '03', '');
INSERT IGNORE INTO s_resource_secret (uid, name, ord, comm) VALUES ('1', '公开', '01', '所有人可见'), ('2', '内部', '02', ''), ('3', '秘密', '03', '');
-- A reminder's run list and remind persons go with it: the code deletes reminders first and leaves those rows to the database.
ALTER TABLE r_remind_person DROP FOREIGN KEY IF EXISTS FK5BA29AC22B4B0799;
ALTER TABLE r_contract_remind_run_list DROP FOREIGN KEY IF EXISTS FKD091CDCC2B4B0799;
DELETE FROM r_remind_person WHERE NOT EXISTS (SELECT 1 FROM contract_remind r WHERE r.remind_uid = r_remind_person.remind_uid AND r.contract_uid = r_remind_person.contract_uid AND r.contract_version = r_remind_person.contract_version);
DELETE FROM r_contract_remind_run_list WHERE NOT EXISTS (SELECT 1 FROM contract_remind r WHERE r.remind_uid = r_contract_remind_run_list.remind_uid AND r.contract_uid = r_contract_remind_run_list.contract_uid AND r.contract_version = r_contract_remind_run_list.contract_version);
ALTER TABLE r_remind_person ADD FOREIGN KEY IF NOT EXISTS fk_remind_person_remind (remind_uid, contract_uid, contract_version) REFERENCES contract_remind (remind_uid, contract_uid, contract_version) ON DELETE CASCADE;
ALTER TABLE r_contract_remind_run_list ADD FOREIGN KEY IF NOT EXISTS fk_remind_run_list_remind (remind_uid, contract_uid, contract_version) REFERENCES contract_remind (remind_uid, contract_uid, contract_version) ON DELETE CASCADE;
-- A pay plan goes with its pay records, and a material with the contract targets that name it: the code deletes the plan or the material alone.
-- The keys keep the names Hibernate gave them, so that its schema update finds them and adds no second, restricting one.
ALTER TABLE contract_pay_records DROP FOREIGN KEY IF EXISTS FK1F97B1FE1123BFDA;
ALTER TABLE contract_pay_records ADD CONSTRAINT FK1F97B1FE1123BFDA FOREIGN KEY (batch_uid, contract_uid, contract_version) REFERENCES contract_pay_plan (batch_uid, contract_uid, contract_version) ON DELETE CASCADE;
ALTER TABLE contract_target DROP FOREIGN KEY IF EXISTS FK5AE9655EA473E5F0;
ALTER TABLE contract_target ADD CONSTRAINT FK5AE9655EA473E5F0 FOREIGN KEY (material_equipment_uid) REFERENCES material_equipment (material_equipment_uid) ON DELETE CASCADE;
