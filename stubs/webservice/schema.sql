-- Stand-in for the head office's database (SQL Server there, SQLite here): the tables that the
-- app's SQL reads and writes, in the column order that its callers' indexes need, with seed data.
create table M_CC_LIST(sl_no integer, District text, Block text, Name text, Emp_ID text primary key,
    Designation text, DOJ text, Supervisor text, password text, device_id text, mobile text, active text);
create table MP_CC_CBO(sl_no integer, Dist_Id text, District_Name text, Block_Id text, Block_Name text,
    Panchayat_Id text, Panchayat_Name text, Village_Id text, Village_Name text, Emp_Id text, Emp_Name text,
    Doj text, Cbo_Id text primary key, Cbo_Type text, Cbo_Name text, Formation_Date text);
create table loan_entry_table(Cbo_Id text not null, Year text not null, Month text not null,
    Icf_Demand_Amt text, Icf_Repayment_Amt text, Gen_Demand_Amt text, Gen_Repayment_Amt text,
    Entry_Date text, Entry_By text, Device_ID text, Upsync_date text, primary key(Cbo_Id, Year, Month));
create table version_table(ver text, message text);
create table vo_hns_version(ver text, release_date text);
create table vo_hns_user_table(user_id text primary key);

-- a registered, active CC with a device id, and one who has not signed up yet
insert into M_CC_LIST values(1, 'Patna', 'Phulwari', 'Sunita Devi', 'BRLPS100001', 'CC', '2018-07-16',
    'BRLPS900001', 'pass123', 'device-cc-1', '9430000001', '1');
insert into M_CC_LIST values(2, 'Patna', 'Danapur', 'Ramesh Kumar', 'BRLPS100002', 'CC', '2019-02-01',
    'BRLPS900001', null, null, null, '0');

insert into MP_CC_CBO values(1, '101', 'Patna', '10101', 'Phulwari', '2001', 'Gonpura', '3001', 'Gonpura Tola',
    'BRLPS100001', 'Sunita Devi', '2018-07-16', 'SHG1001', 'SHG', 'Laxmi SHG', '2017-04-10');
insert into MP_CC_CBO values(2, '101', 'Patna', '10101', 'Phulwari', '2001', 'Gonpura', '3001', 'Gonpura Tola',
    'BRLPS100001', 'Sunita Devi', '2018-07-16', 'SHG1002', 'SHG', 'Durga SHG', '2017-06-21');
insert into MP_CC_CBO values(3, '101', 'Patna', '10101', 'Phulwari', '2001', 'Gonpura', '3002', 'Parsa',
    'BRLPS100001', 'Sunita Devi', '2018-07-16', 'SHG1003', 'SHG', 'Saraswati SHG', '2018-01-05');
insert into MP_CC_CBO values(4, '101', 'Patna', '10101', 'Phulwari', '2002', 'Kurthaul', '3003', 'Kurthaul',
    'BRLPS100001', 'Sunita Devi', '2018-07-16', 'SHG1004', 'SHG', 'Jyoti SHG', '2018-03-14');
insert into MP_CC_CBO values(5, '101', 'Patna', '10101', 'Phulwari', '2001', 'Gonpura', '3001', 'Gonpura Tola',
    'BRLPS100001', 'Sunita Devi', '2018-07-16', 'VO5001', 'VO', 'Pragati VO', '2016-11-02');
insert into MP_CC_CBO values(6, '101', 'Patna', '10101', 'Phulwari', '2002', 'Kurthaul', '3003', 'Kurthaul',
    'BRLPS100001', 'Sunita Devi', '2018-07-16', 'VO5002', 'VO', 'Ujala VO', '2017-02-20');
insert into MP_CC_CBO values(7, '101', 'Patna', '10102', 'Danapur', '2101', 'Shahpur', '3101', 'Shahpur',
    'BRLPS100002', 'Ramesh Kumar', '2019-02-01', 'SHG2001', 'SHG', 'Kiran SHG', '2018-08-08');
insert into MP_CC_CBO values(8, '101', 'Patna', '10102', 'Danapur', '2101', 'Shahpur', '3102', 'Hetanpur',
    'BRLPS100002', 'Ramesh Kumar', '2019-02-01', 'SHG2002', 'SHG', 'Asha SHG', '2018-09-12');
insert into MP_CC_CBO values(9, '101', 'Patna', '10102', 'Danapur', '2102', 'Manas', '3103', 'Manas',
    'BRLPS100002', 'Ramesh Kumar', '2019-02-01', 'SHG2003', 'SHG', 'Mamta SHG', '2019-01-30');
insert into MP_CC_CBO values(10, '101', 'Patna', '10102', 'Danapur', '2101', 'Shahpur', '3101', 'Shahpur',
    'BRLPS100002', 'Ramesh Kumar', '2019-02-01', 'VO6001', 'VO', 'Sahyog VO', '2017-05-15');

insert into version_table values('ver 1.2', 'Please install the new version ver 1.2 of the app.');
insert into vo_hns_version values('ver 1.1', '2020-01-10');
insert into vo_hns_version values('ver 1.2', '2021-06-01');
insert into vo_hns_user_table values('BRLPS100001');
insert into vo_hns_user_table values('BRLPS100002');
