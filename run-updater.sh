#!/usr/bin/env bash
# Starts the desktop updater (module projectupdate, an SWT system-tray program).
# - The updater manages the installation in $UPDATER_HOME (default /var/lib/torleto/updater), prepared
#   here on first use: tomcat/webapps/ROOT (the program, its WEB-INF/classes/config.properties pointing
#   at data folders under $UPDATER_HOME/data), tomcat/conf/server.xml, and the database install mysql/:
#   my.ini and data/ of the installation's own MariaDB server (port 3307, socket mysql/mysqld.sock; the
#   shared MariaDB on 3306 and its files are never touched), with the program's database and user.
# - stubs/bin/cmd, a stand-in for Windows' cmd (net start/stop, start URL), comes first on PATH;
#   service states are files in $UPDATER_HOME/services; its service mysql is that server
#   (MYSQL_HOME=$UPDATER_HOME/mysql, whose my.cnf, a link to my.ini, also leads the mysql clients there).
# - Without a $DISPLAY, Xvfb (display :57) and trayer (the system tray) are started.
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$PWD
H=${UPDATER_HOME:-/var/lib/torleto/updater}
if ! command -v Xvfb >/dev/null || ! command -v trayer >/dev/null || ! command -v mariadbd >/dev/null || ! ldconfig -p | grep -q libgtk-3.so.0; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq xvfb trayer mariadb-server libgtk-3-0 >/dev/null
fi
mvn -B -q install -DskipTests -pl projectupdate -am
mvn -B -q dependency:build-classpath -pl projectupdate -DincludeScope=runtime -Dmdep.outputFile=target/updater.cp

WEB=$H/tomcat/webapps/ROOT
mkdir -p "$WEB/WEB-INF/classes" "$H/tomcat/conf" "$H/mysql/bin" "$H/data/files/upload" \
  "$H/data/svn" "$H/data/svntemp" "$H/data/svnconf" "$H/autobackup" "$H/services"
if [ ! -f "$WEB/WEB-INF/classes/config.properties" ]; then
  cp -r com/src/main/webapp/. "$WEB/"
  sed -e 's#/var/lib/torleto/#'"$H"'/data/#g' -e 's#:3306/#:3307/#' com/src/main/resources/config.properties > "$WEB/WEB-INF/classes/config.properties"
fi
[ -f "$H/data/svnconf/accessfile" ] || echo "[/]" > "$H/data/svnconf/accessfile"
[ -f "$H/tomcat/conf/server.xml" ] || cat > "$H/tomcat/conf/server.xml" <<XML
<?xml version="1.0" encoding="UTF-8"?>
<Server port="8005" shutdown="SHUTDOWN">
  <Service name="Catalina">
    <Connector port="8080" protocol="HTTP/1.1" connectionTimeout="20000" redirectPort="8443" />
    <Engine name="Catalina" defaultHost="localhost"><Host name="localhost" appBase="webapps" /></Engine>
  </Service>
</Server>
XML
# all InnoDB data in data/ibdata1 (no file per table), as the updater's backup, which copies ibdata1,
# ib_logfile* and the database's folder, expects
[ -f "$H/mysql/my.ini" ] || cat > "$H/mysql/my.ini" <<INI
[client-server]
port=3307
socket=$H/mysql/mysqld.sock
[mysqld]
datadir=$H/mysql/data
innodb_file_per_table=0
innodb_log_file_size=8M
lower_case_table_names=1
INI
ln -sf my.ini "$H/mysql/my.cnf"
[ -d "$H/mysql/data/mysql" ] || { rm -rf "$H/mysql/data"; mariadb-install-db --defaults-file="$H/mysql/my.ini" --user="$(id -un)" >/dev/null; }
export PATH="$ROOT/stubs/bin:$PATH" CMD_STATE_DIR="$H/services" MYSQL_HOME="$H/mysql"
cmd /c net start mysql || true
# UpdateDB records the tasks of the patches' update scripts in migration_record
mysql -uroot <<SQL
CREATE DATABASE IF NOT EXISTS torleto DEFAULT CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'torleto'@'localhost' IDENTIFIED BY 'torleto';
CREATE USER IF NOT EXISTS 'torleto'@'127.0.0.1' IDENTIFIED BY 'torleto';
GRANT ALL PRIVILEGES ON torleto.* TO 'torleto'@'localhost';
GRANT ALL PRIVILEGES ON torleto.* TO 'torleto'@'127.0.0.1';
CREATE TABLE IF NOT EXISTS torleto.migration_record(task varchar(200), running_time datetime);
SQL

# the updater's settings (config/) and icons are read from its working directory, $UPDATER_HOME/app;
# they are copied there from projectupdate on first use, so saved ports and settings stay there
mkdir -p "$H/app"
cp -rn projectupdate/config projectupdate/icon "$H/app/"
sed -i 's#/var/lib/torleto/updater/#'"$H"'/#g' "$H/app/config/config.properties" "$H/app/config/autoBackup.properties"

if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:57
  Xvfb :57 -screen 0 1024x768x24 >/dev/null 2>&1 &
  sleep 1
  trayer --edge bottom --align right --widthtype request --height 24 >/dev/null 2>&1 &
  sleep 1
fi
CP="$ROOT/projectupdate/target/classes:$(cat projectupdate/target/updater.cp)"
cd "$H/app"
exec java --add-opens java.base/java.lang=ALL-UNNAMED -cp "$CP" com.torleto.projectupdate.JTrayIcon
