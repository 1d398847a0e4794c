-- Database, user and one table a topic of application.properties.
CREATE DATABASE IF NOT EXISTS ddmp_data;
CREATE USER IF NOT EXISTS 'ddmp'@'localhost' IDENTIFIED BY 'ddmp';
CREATE USER IF NOT EXISTS 'ddmp'@'127.0.0.1' IDENTIFIED BY 'ddmp';
GRANT ALL PRIVILEGES ON ddmp_data.* TO 'ddmp'@'localhost';
GRANT ALL PRIVILEGES ON ddmp_data.* TO 'ddmp'@'127.0.0.1';
USE ddmp_data;

CREATE TABLE IF NOT EXISTS ddmp_user (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64) NOT NULL,
  remark VARCHAR(255),
  age INT,
  created TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS ddmp_order_record (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64) NOT NULL,
  remark VARCHAR(255),
  age INT,
  created TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
