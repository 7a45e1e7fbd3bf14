#!/usr/bin/env bash
# Checks that every resource id aapt packaged (its R.txt) equals the value R.java of the sources gives.
# Usage: check-ids.sh <aapt R.txt> <R.java>
set -eu
awk '
  FNR == NR { if ($1 == "int" && $2 != "styleable") packed[$2 "." $3] = $4; next }
  /static final class/ { type = $5 }
  /public static final int [A-Za-z_0-9]+=0x/ { split($5, kv, "[=;]"); java[type "." kv[1]] = kv[2] }
  END {
    bad = 0
    for (k in packed) if (!(k in java) || java[k] != packed[k]) { print "id mismatch: " k " packaged " packed[k] " R.java " java[k]; bad = 1 }
    exit bad
  }' "$1" "$2"
