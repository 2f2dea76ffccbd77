-- Users, roles, resources and event steps that match the accounts and staff of data.json.
-- Every password is 123456. lisi and wangwu are bound already, zhangsan is not.
delete from sys_user;
delete from sys_role;
delete from sys_user_role;
delete from sys_resource;
delete from sys_role_resource;
delete from event_process;

insert into sys_user (id, username, password, account_id, tenant_id, organization_id) values
(1, 'zhangsan', '$2a$10$Ipb6I3v8S3xXOpKyjNWSHe2H6CVXQrxEvSVTsalzG1RxHIxBEUlTW', null, null, 10),
(2, 'lisi', '$2a$10$Ipb6I3v8S3xXOpKyjNWSHe2H6CVXQrxEvSVTsalzG1RxHIxBEUlTW', '1002', '196729', 10),
(3, 'wangwu', '$2a$10$Ipb6I3v8S3xXOpKyjNWSHe2H6CVXQrxEvSVTsalzG1RxHIxBEUlTW', '1003', '196729', 20);

insert into sys_role (id, name, is_deleted) values (1, '管理员', 0), (2, '已停用', 1);
insert into sys_user_role (user_id, role_id) values (2, 1), (2, 2);

insert into sys_resource (id, parent_id, name, type, order_index) values
(1, null, '系统管理', 1, 2),
(2, 1, '用户管理', 1, 2),
(3, 1, '角色管理', 1, 1),
(4, null, '首页', 1, 1),
(5, null, '待办', 2, 1),
(6, null, '停用菜单', 1, 0);
insert into sys_role_resource (role_id, resource_id) values (1, 1), (1, 2), (1, 3), (1, 4), (1, 5), (2, 6);

-- event 1 waits at organization 10 with wangwu (organization 20) as processor; event 2 is closed
insert into event_process (event_id, organization_id, processor_id, status, order_index) values
(1, 10, 3, 0, 1),
(2, 10, 2, 1, 1);
