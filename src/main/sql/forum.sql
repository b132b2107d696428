-- Schema and seed rows of the forum (MariaDB / MySQL).
-- A missing relation (topic.parent, topic.user, topic.forum, attachment.topic) is stored as 0.
-- Load with: mariadb DB < forum.sql

CREATE TABLE user (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64) NOT NULL UNIQUE,
  password VARCHAR(64) NULL,
  curr_address VARCHAR(64) NULL,
  curr_login DATETIME NULL,
  email VARCHAR(128) NULL,
  full_name VARCHAR(128) NULL,
  prev_address VARCHAR(64) NULL,
  prev_login DATETIME NULL,
  registered DATETIME NULL,
  global_privilege INT NOT NULL DEFAULT 0,
  notify BOOLEAN NOT NULL DEFAULT TRUE
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE forum (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(128) NOT NULL UNIQUE,
  active BOOLEAN NOT NULL DEFAULT TRUE,
  description TEXT NULL,
  last_post DATETIME NULL
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE topic (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  subject VARCHAR(255) NULL,
  active BOOLEAN NOT NULL DEFAULT TRUE,
  posted DATETIME NULL,
  text MEDIUMTEXT NULL,
  viewed INT NOT NULL DEFAULT 0,
  parent INT NOT NULL DEFAULT 0,
  user INT NOT NULL DEFAULT 0,
  forum INT NOT NULL DEFAULT 0,
  INDEX (parent),
  INDEX (user),
  INDEX (forum, parent)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE attachment (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  topic INT NOT NULL DEFAULT 0,
  name VARCHAR(255) NOT NULL,
  INDEX (topic)
) DEFAULT CHARSET=utf8mb4;

-- privilege: 1 read, 2 post, 3 moderate, 100 remove the forum
CREATE TABLE user_forum_privilege (
  user INT NOT NULL,
  forum INT NOT NULL,
  privilege INT NOT NULL DEFAULT 0,
  PRIMARY KEY (user, forum),
  INDEX (forum)
) DEFAULT CHARSET=utf8mb4;

-- admin (global privilege 100: every forum, every role), password admin;
-- anonymous is every visitor who is not logged in; dead gets the topics of removed users.
-- Neither has a password, so nobody can log in as them.
INSERT INTO user (id, name, password, curr_address, email, full_name, prev_address, registered, global_privilege, notify)
  VALUES (1, 'admin', 'admin', '[unknown]', 'admin@localhost', '', '[unknown]', NOW(), 100, FALSE);
INSERT INTO user (id, name, password, curr_address, email, full_name, prev_address, registered, global_privilege, notify)
  VALUES (2, 'anonymous', NULL, '[unknown]', '', '', '[unknown]', NOW(), 0, FALSE);
INSERT INTO user (id, name, password, curr_address, email, full_name, prev_address, registered, global_privilege, notify)
  VALUES (3, 'dead', NULL, '[unknown]', '', '', '[unknown]', NOW(), 0, FALSE);
