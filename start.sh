#!/bin/sh
# Starts the forum on http://localhost:8080/ with the stand-in server of stubs/.
# The database (FORUM_DB, default forum) is created and loaded when missing.
set -e
cd "$(dirname "$0")"
DB=${FORUM_DB:-forum}
DB_HOST=${DB_HOST:-127.0.0.1}
DB_USER=${DB_USER:-root}
DB_PASSWORD=${DB_PASSWORD:-}
PORT=${PORT:-8080}
sql() { mariadb -h"$DB_HOST" -u"$DB_USER" --password="$DB_PASSWORD" "$@"; }
sql -e "CREATE DATABASE IF NOT EXISTS $DB"
sql -N -e "SHOW TABLES LIKE 'user'" "$DB" | grep -q user || sql "$DB" < src/main/sql/forum.sql
mvn -q -B -DskipTests package
mkdir -p target/mail
exec java -Dapp.path="$PWD/target/forum/" -Dsite.url="http://localhost:$PORT/" -Dhttp.port="$PORT" \
  -Dmail.support="${MAIL_SUPPORT:-support@localhost}" -Dforum.notify="${FORUM_NOTIFY:-admin@localhost}" \
  -Djdbc.url="jdbc:mariadb://$DB_HOST:3306/$DB" -Djdbc.user="$DB_USER" -Djdbc.password="$DB_PASSWORD" \
  -Dmail.spool="${MAIL_SPOOL:-$PWD/target/mail}" \
  -cp "target/forum/WEB-INF/classes:target/forum/WEB-INF/lib/*" com.caucho.server.http.ResinServer
