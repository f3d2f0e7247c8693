#!/usr/bin/env python3
"""Writes 002_com/src/main/res/values/public.xml: the ids that the R classes of the first commit in the build
list give to resources that res/ defines, so aapt gives those resources the same ids. The app's own R
(cn.dratero.mShop.android) is read first; another R counts only where its type ids agree with the ones taken.
Resources already pinned by another values file are left to it. Run from the root after adding resources."""
import glob, os, re, xml.etree.ElementTree as ET

RES = '002_com/src/main/res'
OUT = os.path.join(RES, 'values', 'public.xml')
MAIN_R = '002_com/src/main/java/cn/dratero/mShop/android/R.java'

def listed_r():
    files = []
    for line in open('build/sources.txt'):
        p = line.split('#')[0].strip()
        if re.search(r'/R(\$\w+)?\.java$', p):
            files.append(p)
    files.sort(key=lambda p: p != MAIN_R)
    return files

def r_ids(path):
    text = open(path).read()
    out = {}
    nested = re.finditer(r'class\s+(\w+)\s*\{([^{}]*)\}', text)
    m = re.search(r'class\s+R\$(\w+)', text)
    blocks = [(m.group(1), text)] if m else [(x.group(1), x.group(2)) for x in nested]
    for typ, body in blocks:
        for f in re.finditer(r'static\s+final\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', body):
            out[(typ, f.group(1))] = int(f.group(2), 0)
    return out

def defined():
    found, pinned = set(), set()
    tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'integer': 'integer', 'bool': 'bool',
            'array': 'array', 'string-array': 'array', 'integer-array': 'array', 'style': 'style',
            'attr': 'attr', 'plurals': 'plurals', 'fraction': 'fraction', 'drawable': 'drawable'}
    for d in sorted(glob.glob(os.path.join(RES, '*'))):
        kind = os.path.basename(d).split('-')[0]
        for f in sorted(glob.glob(os.path.join(d, '*'))):
            if kind == 'values':
                if os.path.abspath(f) == os.path.abspath(OUT):
                    continue
                root = ET.parse(f).getroot()
                for el in root.iter():
                    name = el.get('name')
                    if el.tag == 'public':
                        pinned.add((el.get('type'), name))
                    elif el.tag == 'item' and el.get('type') and name:
                        found.add((el.get('type'), name))
                    elif el.tag in tags and name and not name.startswith('android:'):
                        found.add((tags[el.tag], name))
            else:
                found.add((kind, os.path.basename(f).split('.')[0]))
                if kind in ('layout', 'menu', 'xml') or kind == 'values':
                    for m in re.finditer(r'@\+id/(\w+)', open(f, errors='ignore').read()):
                        found.add(('id', m.group(1)))
    return found, pinned

def main():
    found, pinned = defined()
    ids, type_of, taken = {}, {}, {}
    for path in listed_r():
        r = r_ids(path)
        fits = all(type_of.get(t, (v >> 16) & 0xff) == (v >> 16) & 0xff for (t, _), v in r.items())
        fits = fits and all(taken.get((v >> 16) & 0xff, t) == t for (t, _), v in r.items())
        if not fits:
            continue
        for (t, n), v in r.items():
            type_of[t] = (v >> 16) & 0xff
            taken[(v >> 16) & 0xff] = t
            if (t, n) in found and (t, n) not in pinned and (t, n) not in ids and v not in ids.values():
                ids[(t, n)] = v
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<!-- Made by build/public_ids.py: ids that the R classes of the first commit hold, so the resource',
             '     APK matches them. -->', '<resources>']
    lines += ['    <public type="%s" name="%s" id="0x%08x" />' % (t, n, v) for (t, n), v in sorted(ids.items())]
    lines.append('</resources>')
    open(OUT, 'w').write('\n'.join(lines) + '\n')
    print(len(ids), 'ids pinned in', OUT)

if __name__ == '__main__':
    main()
