-- Part resources: standard rows of the resource and product lookup tables, the view of a user's resource rights,
-- and the triggers that queue changes for the full-text index (full_text_source, read by updateLuceneIndexer).

-- Type 4 is data (its content is a use-6 file shown as text); file uses per type as loadSResourceFileUser filters them.
INSERT IGNORE INTO s_resource_type (uid, name, ord, comm) VALUES ('1', '文档', '01', ''), ('2', '软件', '02', ''), ('3', '图片', '03', ''), ('4', '数据', '04', '内容以文本保存'), ('5', '标准规范', '05', ''), ('6', '音视频', '06', '');
INSERT IGNORE INTO s_resource_file_use (uid, name, ord, comm) VALUES ('1', '正式文档', '01', ''), ('2', '源代码', '02', ''), ('3', '安装程序', '03', ''), ('4', '使用说明', '04', ''), ('5', '其他', '05', ''), ('6', '数据内容', '06', '数据类资料的正文'), ('7', '图片', '07', ''), ('8', '附件', '08', ''), ('9', '视频', '09', '');
INSERT IGNORE INTO s_resource_secret (uid, name, ord, comm) VALUES ('1', '公开', '01', '所有人可见'), ('2', '内部', '02', ''), ('3', '秘密', '03', '');
-- Auth 1 views, auth 2 also grants (computeAuthType)
INSERT IGNORE INTO s_resource_auth (uid, name, ord, comm) VALUES ('1', '查看', '01', ''), ('2', '授权', '02', '');
-- "0" is not a row: addRResourceRoleFacet takes it as "remove"
INSERT IGNORE INTO s_resource_facet_auth (uid, name, ord, comm) VALUES ('1', '查看', '01', ''), ('2', '维护', '02', '');
INSERT IGNORE INTO s_resource_trusted_grade (uid, name, ord, comm) VALUES ('1', 'A级', '01', '完全可信'), ('2', 'B级', '02', '基本可信'), ('3', 'C级', '03', '待验证'), ('4', 'D级', '04', '不可信');
-- The id is the score (1 to 5); setResourceScore doubles the average
INSERT IGNORE INTO s_resource_assess_level (id, name, ord, comm) VALUES (1, '很差', '01', ''), (2, '较差', '02', ''), (3, '一般', '03', ''), (4, '较好', '04', ''), (5, '很好', '05', '');
-- Two characters a level: a shorter ord heads the group that follows it
INSERT IGNORE INTO s_resource_quality_attribute (uid, name, ord, comm) VALUES ('1', '完整性', '01', ''), ('2', '内容完整', '0101', ''), ('3', '格式规范', '0102', ''), ('4', '准确性', '02', ''), ('5', '数据准确', '0201', ''), ('6', '结论可靠', '0202', ''), ('7', '可用性', '03', ''), ('8', '易于使用', '0301', '');
INSERT IGNORE INTO s_resource_rtype (uid, name, ord, comm) VALUES ('1', '升级', '01', ''), ('2', '引用', '02', '');
-- Level 1 is the one addModuleRoot gives a project's first product
INSERT IGNORE INTO s_product_level (id, name, ord, comm) VALUES (1, '产品', '01', ''), (2, '子产品', '02', ''), (3, '组件', '03', '');
INSERT IGNORE INTO s_product_version_status (id, name, ord, comm, candelete, defaultis) VALUES (1, '规划中', '01', '', 0, 1), (2, '开发中', '02', '', 0, 0), (3, '已发布', '03', '', 0, 0), (4, '已停用', '04', '', 0, 0);

-- Rows saved without is_deleted while Product.deleted was a Boolean, and the trigger that filled it in on insert
DROP TRIGGER IF EXISTS trg_product_not_deleted;
UPDATE product SET is_deleted = 0 WHERE is_deleted IS NULL;

-- The rights a user holds on a resource, given directly or through a resource role
DROP TABLE IF EXISTS view_resource_auth_role;
CREATE OR REPLACE VIEW view_resource_auth_role AS
SELECT rua.user_id AS user_id, rua.resource_uid AS resource_uid, rua.auth_uid AS auth_uid FROM r_user_resourceauth rua
UNION
SELECT rur.user_id, rra.resource_uid, rra.auth_uid FROM r_resource_role_auth rra JOIN r_user_resourcerole rur ON rur.role_uid = rra.role_uid;

-- Full-text queue: type 2/3 resource name/description, 4/5 edition name/description, 6 file (source is the file id),
-- 7 facet name, 8 tag, 9 content file of a data edition; status '0' adds to the index, '1' removes.
DROP TRIGGER IF EXISTS trg_fts_resource_ins;
CREATE TRIGGER trg_fts_resource_ins AFTER INSERT ON resource FOR EACH ROW INSERT INTO full_text_source (source_uid, type_uid, content, status, is_indexed, create_time) SELECT NEW.uid, '2', IFNULL(NEW.name, ''), '0', 0, NOW() UNION ALL SELECT NEW.uid, '3', NEW.comm, '0', 0, NOW() FROM DUAL WHERE IFNULL(NEW.comm, '') <> '';
DROP TRIGGER IF EXISTS trg_fts_resource_del;
CREATE TRIGGER trg_fts_resource_del AFTER UPDATE ON resource FOR EACH ROW INSERT INTO full_text_source (source_uid, type_uid, content, status, is_indexed, create_time) SELECT NEW.uid, t.type_uid, '', '1', 0, NOW() FROM (SELECT '2' AS type_uid UNION ALL SELECT '3') t WHERE NEW.is_deleted = 1 AND IFNULL(OLD.is_deleted, 0) <> 1;
DROP TRIGGER IF EXISTS trg_fts_edition_ins;
CREATE TRIGGER trg_fts_edition_ins AFTER INSERT ON resource_edition FOR EACH ROW INSERT INTO full_text_source (source_uid, type_uid, content, status, is_indexed, create_time) SELECT NEW.uid, '4', IFNULL(NEW.edition, ''), '0', 0, NOW() UNION ALL SELECT NEW.uid, '5', NEW.comm, '0', 0, NOW() FROM DUAL WHERE IFNULL(NEW.comm, '') <> '';
DROP TRIGGER IF EXISTS trg_fts_edition_del;
CREATE TRIGGER trg_fts_edition_del AFTER UPDATE ON resource_edition FOR EACH ROW INSERT INTO full_text_source (source_uid, type_uid, content, status, is_indexed, create_time) SELECT NEW.uid, t.type_uid, '', '1', 0, NOW() FROM (SELECT '4' AS type_uid UNION ALL SELECT '5') t WHERE NEW.is_deleted = 1 AND IFNULL(OLD.is_deleted, 0) <> 1;
DROP TRIGGER IF EXISTS trg_fts_file_ins;
CREATE TRIGGER trg_fts_file_ins AFTER INSERT ON r_resource_file FOR EACH ROW INSERT INTO full_text_source (source_uid, type_uid, content, status, is_indexed, create_time) SELECT NEW.file_id, IF(NEW.use_uid = '6', '9', '6'), '', '0', 0, NOW() FROM DUAL WHERE NEW.file_id IS NOT NULL;
DROP TRIGGER IF EXISTS trg_fts_file_del;
CREATE TRIGGER trg_fts_file_del AFTER UPDATE ON r_resource_file FOR EACH ROW INSERT INTO full_text_source (source_uid, type_uid, content, status, is_indexed, create_time) SELECT NEW.file_id, IF(NEW.use_uid = '6', '9', '6'), '', '1', 0, NOW() FROM DUAL WHERE NEW.file_id IS NOT NULL AND NEW.is_deleted = 1 AND IFNULL(OLD.is_deleted, 0) <> 1;
DROP TRIGGER IF EXISTS trg_fts_facet_ins;
CREATE TRIGGER trg_fts_facet_ins AFTER INSERT ON resource_facet FOR EACH ROW INSERT INTO full_text_source (source_uid, type_uid, content, status, is_indexed, create_time) VALUES (NEW.uid, '7', IFNULL(NEW.name, ''), '0', 0, NOW());
DROP TRIGGER IF EXISTS trg_fts_facet_del;
CREATE TRIGGER trg_fts_facet_del AFTER DELETE ON resource_facet FOR EACH ROW INSERT INTO full_text_source (source_uid, type_uid, content, status, is_indexed, create_time) VALUES (OLD.uid, '7', IFNULL(OLD.name, ''), '1', 0, NOW());
DROP TRIGGER IF EXISTS trg_fts_tag_ins;
CREATE TRIGGER trg_fts_tag_ins AFTER INSERT ON r_resource_tag FOR EACH ROW INSERT INTO full_text_source (source_uid, type_uid, content, status, is_indexed, create_time) VALUES (NEW.resource_uid, '8', NEW.tag, '0', 0, NOW());
DROP TRIGGER IF EXISTS trg_fts_tag_del;
CREATE TRIGGER trg_fts_tag_del AFTER DELETE ON r_resource_tag FOR EACH ROW INSERT INTO full_text_source (source_uid, type_uid, content, status, is_indexed, create_time) VALUES (OLD.resource_uid, '8', OLD.tag, '1', 0, NOW());

-- Deleting a facet (deleteResourceFacet, with its sub-facets) or a resource role (deleteResourceRole) takes its links along:
-- Hibernate's own foreign keys, under the names it gives them, made to cascade.
ALTER TABLE r_facet_feeds DROP FOREIGN KEY IF EXISTS FKE6C205C0EC0C2457;
ALTER TABLE r_facet_feeds ADD CONSTRAINT FKE6C205C0EC0C2457 FOREIGN KEY (facet_uid) REFERENCES resource_facet (uid) ON DELETE CASCADE;
ALTER TABLE r_resource_facet DROP FOREIGN KEY IF EXISTS FKDCA895B3EC0C2457;
ALTER TABLE r_resource_facet ADD CONSTRAINT FKDCA895B3EC0C2457 FOREIGN KEY (facet_uid) REFERENCES resource_facet (uid) ON DELETE CASCADE;
ALTER TABLE r_resource_role_facet DROP FOREIGN KEY IF EXISTS FK57EF2632EC0C2457;
ALTER TABLE r_resource_role_facet ADD CONSTRAINT FK57EF2632EC0C2457 FOREIGN KEY (facet_uid) REFERENCES resource_facet (uid) ON DELETE CASCADE;
ALTER TABLE r_user_facet_auth DROP FOREIGN KEY IF EXISTS FK49D07A57EC0C2457;
ALTER TABLE r_user_facet_auth ADD CONSTRAINT FK49D07A57EC0C2457 FOREIGN KEY (facet_uid) REFERENCES resource_facet (uid) ON DELETE CASCADE;
ALTER TABLE r_resource_role_auth DROP FOREIGN KEY IF EXISTS FK2D431CD2CAF55A5;
ALTER TABLE r_resource_role_auth ADD CONSTRAINT FK2D431CD2CAF55A5 FOREIGN KEY (role_uid) REFERENCES resource_role (uid) ON DELETE CASCADE;
ALTER TABLE r_resource_role_facet DROP FOREIGN KEY IF EXISTS FK57EF26322CAF55A5;
ALTER TABLE r_resource_role_facet ADD CONSTRAINT FK57EF26322CAF55A5 FOREIGN KEY (role_uid) REFERENCES resource_role (uid) ON DELETE CASCADE;
ALTER TABLE r_user_resourcerole DROP FOREIGN KEY IF EXISTS FK2E443EEB2CAF55A5;
ALTER TABLE r_user_resourcerole ADD CONSTRAINT FK2E443EEB2CAF55A5 FOREIGN KEY (role_uid) REFERENCES resource_role (uid) ON DELETE CASCADE;
