-- The tables of the project's objects; the platform creates them when they are missing.
CREATE TABLE IF NOT EXISTS organization (
    organization_id bigserial PRIMARY KEY,
    organization_code varchar,
    organization_nationcode varchar,
    organization_name varchar,
    organization_person varchar,
    organization_type int NOT NULL DEFAULT 0,
    organization_catalog varchar,
    organization_tags varchar,
    organization_url varchar,
    organization_remark varchar,
    organization_status int NOT NULL DEFAULT 0,
    organization_owner bigint NOT NULL DEFAULT 0,
    organization_mime varchar,
    organization_length bigint NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS orginfo (
    orginfo_id bigserial PRIMARY KEY,
    orginfo_code varchar,
    orginfo_name varchar,
    orginfo_leader varchar,
    orginfo_remark varchar,
    orginfo_staff int NOT NULL DEFAULT 0,
    orginfo_status int NOT NULL DEFAULT 0,
    orginfo_owner bigint NOT NULL DEFAULT 0,
    orginfo_country varchar,
    orginfo_state varchar,
    orginfo_city varchar,
    orginfo_street varchar
);
CREATE TABLE IF NOT EXISTS organization_component (
    component_id bigserial PRIMARY KEY,
    component_code varchar,
    component_name varchar,
    component_organization bigint NOT NULL DEFAULT 0,
    component_group bigint NOT NULL DEFAULT 0,
    component_type int NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS usergroup (
    group_id bigserial PRIMARY KEY,
    group_code varchar,
    group_name varchar,
    group_status int NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS member (
    member_id bigserial PRIMARY KEY,
    member_group bigint NOT NULL DEFAULT 0,
    member_user bigint NOT NULL DEFAULT 0,
    member_status int NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS job (
    job_id bigserial PRIMARY KEY,
    job_code varchar,
    job_name varchar,
    job_catalog varchar,
    job_tag varchar,
    job_type int NOT NULL DEFAULT 0,
    job_organization bigint NOT NULL DEFAULT 0,
    job_department varchar,
    job_owner bigint NOT NULL DEFAULT 0,
    job_certificates int NOT NULL DEFAULT 0,
    job_url varchar,
    job_status int NOT NULL DEFAULT 0,
    job_remark varchar,
    job_grade varchar,
    job_counts int NOT NULL DEFAULT 0,
    job_country varchar,
    job_state varchar,
    job_city varchar,
    job_street varchar
);
CREATE TABLE IF NOT EXISTS job_position (
    job_position_id bigserial PRIMARY KEY,
    job_position_code varchar,
    job_position_name varchar,
    job_position_type int NOT NULL DEFAULT 0,
    job_position_job bigint NOT NULL DEFAULT 0,
    job_position_owner bigint NOT NULL DEFAULT 0,
    job_position_employer varchar,
    job_position_status int NOT NULL DEFAULT 0,
    job_position_remark varchar,
    job_position_counts int NOT NULL DEFAULT 0,
    job_position_country varchar,
    job_position_state varchar,
    job_position_city varchar,
    job_position_street varchar
);
CREATE TABLE IF NOT EXISTS job_recruitment (
    job_recruitment_id bigserial PRIMARY KEY,
    job_recruitment_code varchar,
    job_recruitment_name varchar,
    job_recruitment_job bigint NOT NULL DEFAULT 0,
    job_recruitment_owner bigint NOT NULL DEFAULT 0,
    job_recruitment_status int NOT NULL DEFAULT 0,
    job_recruitment_remark varchar,
    job_recruitment_nativeplace varchar,
    job_recruitment_resident varchar,
    job_recruitment_schooling int NOT NULL DEFAULT 0,
    job_recruitment_workstart varchar
);
CREATE TABLE IF NOT EXISTS trademark (
    trademark_id bigserial PRIMARY KEY,
    trademark_code varchar,
    trademark_name varchar,
    trademark_authorizer varchar,
    trademark_tag varchar,
    trademark_catalog varchar,
    trademark_status int NOT NULL DEFAULT 0,
    trademark_start varchar,
    trademark_country varchar,
    trademark_organization bigint NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS qualification (
    qualification_id bigserial PRIMARY KEY,
    qualification_code varchar,
    qualification_name varchar,
    qualification_grade varchar,
    qualification_authorizer varchar,
    qualification_type int NOT NULL DEFAULT 0,
    qualification_tag varchar,
    qualification_catalog varchar,
    qualification_status int NOT NULL DEFAULT 0,
    qualification_owner bigint NOT NULL DEFAULT 0,
    qualification_organization bigint NOT NULL DEFAULT 0,
    qualification_count int NOT NULL DEFAULT 0,
    qualification_demand varchar
);
CREATE TABLE IF NOT EXISTS certificates (
    certificates_id bigserial PRIMARY KEY,
    certificates_code varchar,
    certificates_name varchar,
    certificates_getter varchar,
    certificates_grade varchar,
    certificates_start varchar,
    certificates_end varchar,
    certificates_status int NOT NULL DEFAULT 0,
    certificates_user bigint NOT NULL DEFAULT 0,
    certificates_organization bigint NOT NULL DEFAULT 0,
    certificates_qualification bigint NOT NULL DEFAULT 0
);
