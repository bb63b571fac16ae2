#!/usr/bin/env python3
"""Rewrites the pom's exclude list: every .java file under src/main/java except those named on
stdin (paths relative to src/main/java) or already out of the list. Usage:
  build/excludes.py --include FILE...   takes FILEs off the list
  build/excludes.py --all-but LISTFILE  excludes every file not named in LISTFILE"""
import os, re, sys
pom = open('pom.xml').read()
m = re.search(r'<!-- EXCLUDES-BEGIN -->\n(.*?)<!-- EXCLUDES-END -->', pom, re.S)
current = re.findall(r'<exclude>(.*?)</exclude>', m.group(1))
if sys.argv[1] == '--all-but':
    keep = set(open(sys.argv[2]).read().split())
    allf = sorted(os.path.relpath(os.path.join(d, f), 'src/main/java') for d, _, fs in os.walk('src/main/java') for f in fs if f.endswith('.java'))
    current = [f for f in allf if f not in keep]
else:
    drop = set(a.replace('src/main/java/', '') for a in sys.argv[2:])
    current = [f for f in current if f not in drop]
lines = ''.join(f'            <exclude>{f}</exclude>\n' for f in sorted(current))
pom = pom[:m.start(1)] + lines + pom[m.end(1):]
open('pom.xml', 'w').write(pom)
print(len(current), 'files excluded')
