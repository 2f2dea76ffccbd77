create table if not exists sys_user (
    id int auto_increment primary key,
    username varchar(64) not null,
    password varchar(100),
    account_id varchar(64),
    tenant_id varchar(64),
    organization_id int,
    is_deleted tinyint(1) not null default 0
);

create table if not exists sys_role (
    id int auto_increment primary key,
    name varchar(64) not null,
    is_deleted tinyint(1) not null default 0
);

create table if not exists sys_user_role (
    id int auto_increment primary key,
    user_id int not null,
    role_id int not null,
    is_deleted tinyint(1) not null default 0
);

create table if not exists sys_resource (
    id int auto_increment primary key,
    parent_id int,
    name varchar(64) not null,
    type int not null,
    order_index int not null default 0,
    is_deleted tinyint(1) not null default 0
);

create table if not exists sys_role_resource (
    id int auto_increment primary key,
    role_id int not null,
    resource_id int not null,
    is_deleted tinyint(1) not null default 0
);

create table if not exists event_process (
    id int auto_increment primary key,
    event_id int not null,
    process_type int,
    next_dep_id int,
    remark varchar(255),
    time_limit datetime,
    order_index int,
    create_time datetime,
    update_time datetime,
    is_deleted tinyint(1) not null default 0,
    organization_id int,
    status int,
    processor_id int,
    consume_time int,
    file_id varchar(255),
    available_types varchar(255),
    deal_time datetime
);
