INSERT IGNORE INTO s_library_type (id, name, ord, comm) VALUES (1, '开发库', '01', ''), (2, '受控库', '02', ''), (3, '产品库', '03', '');
INSERT IGNORE INTO s_approval_status (id, name, ord, comm, candelete, defaultis) VALUES (1, '待审批', '01', '', 0, 1), (2, '审批通过', '02', '', 0, 0), (3, '审批不通过', '03', '', 0, 0);
INSERT IGNORE INTO s_approval_type (id, name, ord, comm) VALUES (1, '入库', '01', ''), (2, '出库', '02', ''), (3, '变更', '03', ''), (4, '版本发布', '04', '');

-- Deleting baselines (deleteBaseLine) takes their versions and documents along and leaves the test stages on them without one;
-- deleting an approval (deleteControlLogRecode) takes its check-ins and effects along. Hibernate's own foreign keys, under their names.
ALTER TABLE r_baseline_svnversion DROP FOREIGN KEY IF EXISTS FK219082FA6ECDD53;
ALTER TABLE r_baseline_svnversion ADD CONSTRAINT FK219082FA6ECDD53 FOREIGN KEY (baseline_id) REFERENCES svn_baseline (id) ON DELETE CASCADE;
ALTER TABLE r_baseline_formatdoc DROP FOREIGN KEY IF EXISTS FK4DB2C1546ECDD53;
ALTER TABLE r_baseline_formatdoc ADD CONSTRAINT FK4DB2C1546ECDD53 FOREIGN KEY (baseline_id) REFERENCES svn_baseline (id) ON DELETE CASCADE;
ALTER TABLE test_activity_stage DROP FOREIGN KEY IF EXISTS FKF04851B6ECDD53;
ALTER TABLE test_activity_stage ADD CONSTRAINT FKF04851B6ECDD53 FOREIGN KEY (baseline_id) REFERENCES svn_baseline (id) ON DELETE SET NULL;
ALTER TABLE svn_approval_effect DROP FOREIGN KEY IF EXISTS FK7E082D39499DDA0C;
ALTER TABLE svn_approval_effect ADD CONSTRAINT FK7E082D39499DDA0C FOREIGN KEY (approval_id) REFERENCES svn_approval (id) ON DELETE CASCADE;
ALTER TABLE svn_approval_checkin DROP FOREIGN KEY IF EXISTS FKDC8BD185499DDA0C;
ALTER TABLE svn_approval_checkin ADD CONSTRAINT FKDC8BD185499DDA0C FOREIGN KEY (approval_id) REFERENCES svn_approval (id) ON DELETE CASCADE;
