#!/usr/bin/env bash
# Instala MariaDB si falta, la arranca en 127.0.0.1:3306 (o deja la que ya responde ahi)
# y crea la base 'prueba' con el usuario 'prueba' / clave 'clave' para las pruebas y el ejemplo.
set -e
if [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin --protocol=tcp -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld
    nohup /usr/sbin/mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/mariadb.log 2>&1 &
    for i in $(seq 1 30); do
        mariadb-admin --protocol=tcp -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1 && break
        sleep 1
    done
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS prueba;
CREATE USER IF NOT EXISTS 'prueba'@'%' IDENTIFIED BY 'clave';
CREATE USER IF NOT EXISTS 'prueba'@'localhost' IDENTIFIED BY 'clave';
GRANT ALL ON prueba.* TO 'prueba'@'%';
GRANT ALL ON prueba.* TO 'prueba'@'localhost';
SQL
