#!/usr/bin/env bash
# Starts the desktop updater (module 002_projectupdate, an SWT system-tray program).
# - MariaDB started and the program's database created as needed (db-setup.sh).
# - The updater manages the installation in $UPDATER_HOME (default /var/lib/torleto/updater), prepared
#   here on first use: tomcat/webapps/ROOT (the program, its WEB-INF/classes/config.properties pointing
#   at data folders under $UPDATER_HOME/data), tomcat/conf/server.xml, and mysql/data, a stand-in data
#   folder of the database install (the shared MariaDB's own files are never copied over or deleted).
# - stubs/bin/cmd, a stand-in for Windows' cmd (net start/stop, start URL), comes first on PATH;
#   service states are files in $UPDATER_HOME/services.
# - Without a $DISPLAY, Xvfb (display :57) and trayer (the system tray) are started.
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$PWD
H=${UPDATER_HOME:-/var/lib/torleto/updater}
./db-setup.sh
if ! command -v Xvfb >/dev/null || ! command -v trayer >/dev/null || ! ldconfig -p | grep -q libgtk-3.so.0; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq xvfb trayer libgtk-3-0 >/dev/null
fi
mvn -B -q install -DskipTests -pl 002_projectupdate -am
mvn -B -q dependency:build-classpath -pl 002_projectupdate -DincludeScope=runtime -Dmdep.outputFile=target/updater.cp

WEB=$H/tomcat/webapps/ROOT
mkdir -p "$WEB/WEB-INF/classes" "$H/tomcat/conf" "$H/mysql/bin" "$H/mysql/data/torleto" "$H/data/files/upload" \
  "$H/data/svn" "$H/data/svntemp" "$H/data/svnconf" "$H/autobackup" "$H/services"
if [ ! -f "$WEB/WEB-INF/classes/config.properties" ]; then
  cp -r 001_com/src/main/webapp/. "$WEB/"
  sed 's#/var/lib/torleto/#'"$H"'/data/#g' 001_com/src/main/resources/config.properties > "$WEB/WEB-INF/classes/config.properties"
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
for f in ibdata1 ib_logfile0; do [ -f "$H/mysql/data/$f" ] || : > "$H/mysql/data/$f"; done

# the updater's settings (config/) and icons are read from its working directory, $UPDATER_HOME/app;
# they are copied there from 002_projectupdate on first use, so saved ports and settings stay there
mkdir -p "$H/app"
cp -rn 002_projectupdate/config 002_projectupdate/icon "$H/app/"
# UpdateDB records the tasks of the patches' update scripts in migration_record
mysql -h127.0.0.1 -utorleto -ptorleto torleto -e "CREATE TABLE IF NOT EXISTS migration_record(task varchar(200), running_time datetime)"

export PATH="$ROOT/stubs/bin:$PATH"
export CMD_STATE_DIR="$H/services"
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:57
  Xvfb :57 -screen 0 1024x768x24 >/dev/null 2>&1 &
  sleep 1
  trayer --edge bottom --align right --widthtype request --height 24 >/dev/null 2>&1 &
  sleep 1
fi
CP="$ROOT/002_projectupdate/target/classes:$(cat 002_projectupdate/target/updater.cp)"
cd "$H/app"
exec java --add-opens java.base/java.lang=ALL-UNNAMED -cp "$CP" com.torleto.projectupdate.JTrayIcon
