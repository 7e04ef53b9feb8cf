-- MariaDB schema of the app's server database. The screens read bao_customer and bao_system with
-- SELECT *, so the column order of those two tables counts.
CREATE TABLE IF NOT EXISTS bao_customer (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  customerID VARCHAR(32) NOT NULL UNIQUE,
  password VARCHAR(32) NOT NULL DEFAULT '',
  isNumber VARCHAR(2) NOT NULL DEFAULT '0',
  createDatetime VARCHAR(14) NOT NULL DEFAULT '',
  numberEnddatetime VARCHAR(14) NOT NULL DEFAULT '',
  numberChannel VARCHAR(16) NOT NULL DEFAULT '',
  left_Clicktime VARCHAR(8) NOT NULL DEFAULT '',
  phonenumber VARCHAR(32) NOT NULL DEFAULT '',
  score INT NOT NULL DEFAULT 0,
  lastLoginDatetime VARCHAR(14) NOT NULL DEFAULT '',
  remark VARCHAR(255) NOT NULL DEFAULT '',
  authornickname VARCHAR(64) NOT NULL DEFAULT ''
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS bao_system (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  versionName VARCHAR(16) NOT NULL DEFAULT '',
  appName VARCHAR(64) NOT NULL DEFAULT '',
  mePageTips VARCHAR(255) NOT NULL DEFAULT '',
  serviceTel VARCHAR(32) NOT NULL DEFAULT '',
  serviceEmail VARCHAR(64) NOT NULL DEFAULT '',
  shareText VARCHAR(255) NOT NULL DEFAULT '',
  shareUrl VARCHAR(255) NOT NULL DEFAULT '',
  numberChannel VARCHAR(16) NOT NULL DEFAULT '',
  newUserScore VARCHAR(16) NOT NULL DEFAULT '',
  newUserClicktime VARCHAR(8) NOT NULL DEFAULT '',
  remark VARCHAR(255) NOT NULL DEFAULT '',
  month1_name VARCHAR(32) NOT NULL DEFAULT '',
  month1_score VARCHAR(16) NOT NULL DEFAULT '',
  month1_price VARCHAR(16) NOT NULL DEFAULT '',
  month3_name VARCHAR(32) NOT NULL DEFAULT '',
  month3_score VARCHAR(16) NOT NULL DEFAULT '',
  month3_price VARCHAR(16) NOT NULL DEFAULT '',
  month6_name VARCHAR(32) NOT NULL DEFAULT '',
  month6_score VARCHAR(16) NOT NULL DEFAULT '',
  month6_price VARCHAR(16) NOT NULL DEFAULT '',
  year100_name VARCHAR(32) NOT NULL DEFAULT '',
  year100_score VARCHAR(16) NOT NULL DEFAULT '',
  year100_price VARCHAR(16) NOT NULL DEFAULT ''
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS bao_book (
  bookID VARCHAR(32) NOT NULL PRIMARY KEY,
  writerID VARCHAR(32) NOT NULL DEFAULT '',
  writerRealID VARCHAR(64) NOT NULL DEFAULT '',
  name VARCHAR(128) NOT NULL DEFAULT '',
  type1 VARCHAR(64) NOT NULL DEFAULT '',
  type2 VARCHAR(64) NOT NULL DEFAULT '',
  status2 VARCHAR(2) NOT NULL DEFAULT '0',
  bookInformation TEXT,
  bookInformation2 TEXT,
  image LONGTEXT,
  clickNum INT NOT NULL DEFAULT 0,
  clickNumUP VARCHAR(16) NOT NULL DEFAULT '',
  book_setTop VARCHAR(4) NOT NULL DEFAULT '',
  createdatetime VARCHAR(14) NOT NULL DEFAULT '',
  recommend_datetime VARCHAR(14) NOT NULL DEFAULT ''
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS bao_basemessage (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  subject VARCHAR(128) NOT NULL DEFAULT '',
  subjectAddr VARCHAR(255) NOT NULL DEFAULT '',
  subjectContent TEXT,
  image LONGTEXT
) DEFAULT CHARSET=utf8mb4;

-- every change of a customer's score, with its reason
CREATE TABLE IF NOT EXISTS bao_scorerecord (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  customerID VARCHAR(32) NOT NULL,
  reason VARCHAR(128) NOT NULL DEFAULT '',
  amount INT NOT NULL,
  flag VARCHAR(2) NOT NULL,
  createDatetime VARCHAR(14) NOT NULL
) DEFAULT CHARSET=utf8mb4;

-- suggestions sent from the me page
CREATE TABLE IF NOT EXISTS bao_suggestion (
  id VARCHAR(32) NOT NULL PRIMARY KEY,
  customerID VARCHAR(32) NOT NULL,
  content TEXT NOT NULL,
  createDatetime VARCHAR(14) NOT NULL
) DEFAULT CHARSET=utf8mb4;

INSERT IGNORE INTO bao_system VALUES ('1', '2.8', '免费小说', '新用户送金币，会员全网免费读', '', '', '', '', '168066', '8', '2', '',
  '1个月会员', '30000', '18', '3个月会员', '100000', '48', '6个月会员', '200000', '88', '100年会员', '1000000', '198');

-- the pages that the me page's help link and tip open
INSERT IGNORE INTO bao_basemessage (id, subject, subjectContent) VALUES ('202010101010101000', '帮助',
  '首页：在推荐、热门、最新三页浏览书单，点书打开作品页。\n书城：输入书名、作者或类别后点搜索，或点热门和分类里的类别看书单。\n我的：查看金币和会员期限，在个人信息里修改昵称，在系统设置里查看版本、协议和老用户快捷登录。\n会员：点开通会员，选好期限后点立即开通。\n意见反馈：写下您的意见或建议后点提交。');
INSERT IGNORE INTO bao_basemessage (id, subject, subjectContent) VALUES ('202010101010101003', '金币与会员',
  '新用户第一次打开本应用即送金币，金币数在我的页面查看。\n开通会员后，会员期内全网小说免费读：在我的页面点开通会员，选好期限后点立即开通。');
