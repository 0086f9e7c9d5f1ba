#!/usr/bin/env bash
# Starts MariaDB if needed (installing it where it is missing) and creates the program's
# database and user from com/src/main/resources/config.properties.
set -euo pipefail
cd "$(dirname "$0")"
conf=com/src/main/resources/config.properties
get() { sed -n "s/^$1=//p" "$conf"; }
db=$(get jdbc.url | sed -E 's#.*/([^/?]+)(\?.*)?$#\1#')
user=$(get jdbc.username); pass=$(get jdbc.password)
if ! command -v mariadbd >/dev/null && ! command -v mysqld >/dev/null; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
start_server() {
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
  start-stop-daemon --start --oknodo --background --exec "$(command -v mariadbd || command -v mysqld)" -- --user=mysql --lower-case-table-names=1
  for i in $(seq 1 60); do mysqladmin -uroot status >/dev/null 2>&1 && break; sleep 1; done
}
if ! mysqladmin -uroot status >/dev/null 2>&1; then
  start_server
fi
# The program's SQL names some tables in capitals (USER, FILE), as on the case-insensitive servers it was
# written for: the server folds table names to lower case.
if [ "$(mysql -uroot -N -e 'select @@lower_case_table_names')" != 1 ]; then
  mysqladmin -uroot shutdown
  for i in $(seq 1 30); do mysqladmin -uroot status >/dev/null 2>&1 || break; sleep 1; done
  start_server
fi
mysql -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$db\` DEFAULT CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$pass';
CREATE USER IF NOT EXISTS '$user'@'127.0.0.1' IDENTIFIED BY '$pass';
GRANT ALL PRIVILEGES ON \`$db\`.* TO '$user'@'localhost';
GRANT ALL PRIVILEGES ON \`$db\`.* TO '$user'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
mkdir -p /var/lib/torleto/files /var/lib/torleto/svn /var/lib/torleto/svntemp /var/lib/torleto/svnconf
