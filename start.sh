#!/usr/bin/env bash
# Starts the web program at http://localhost:8080/: MariaDB started and its database created as needed,
# and the stand-ins of the outside servers on this machine (README): the LDAP directory (127.0.0.1:10389),
# GreenMail for SMTP/POP3/IMAP (ports 3025/3110/3143) and the OpenFire web service (127.0.0.1:9090).
set -euo pipefail
cd "$(dirname "$0")"
./db-setup.sh
mvn -B -q install -DskipTests -pl stubs,common,com -am
mvn -B -q dependency:build-classpath -pl stubs -Dmdep.outputFile=target/stubs.cp
mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory=target
CP=stubs/target/stubs-1.0.jar:$(cat stubs/target/stubs.cp)
mkdir -p target/logs
listening() { ss -ltn | grep -q ":$1 "; }
listening 10389 || nohup java -cp "$CP" com.torleto.stubs.InMemoryLdapServer 10389 > target/logs/ldap.log 2>&1 &
listening 9090 || nohup java -cp "$CP" com.torleto.stubs.OpenFireWebService 9090 localtoken \
  stubs/src/main/resources/openfire/keys.properties > target/logs/openfire.log 2>&1 &
listening 3025 || nohup java -Dgreenmail.setup.test.all -Dgreenmail.hostname=127.0.0.1 -Dgreenmail.api.port=8183 \
  -Dgreenmail.users=okit:okitpass@localhost,mailuser:PASSWORD@localhost -jar target/greenmail-standalone-1.6.15.jar > target/logs/greenmail.log 2>&1 &
exec mvn -B -f com/pom.xml jetty:run "$@"
