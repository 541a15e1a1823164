#!/usr/bin/env python3
"""Pins in public.xml (login section) every id the code uses from the hand-written
com.mivaro.mobile.login.R, same value in hex (styleables pin their attrs). Run from the repo root."""
import os, re
SRC = 'src/main/java'
RJAVA = SRC + '/com/mivaro/mobile/login/R.java'
PUBLIC = 'src/main/res/values/public.xml'
TYPES = {'attr': 1, 'drawable': 2, 'layout': 4, 'anim': 5, 'raw': 6, 'string': 7, 'dimen': 8,
         'style': 9, 'color': 0xc, 'array': 0xd, 'id': 0xe}

r = open(RJAVA).read()
values, styleables = {}, {}
for cls, body in re.findall(r'class (\w+) \{(.*?)\n    \}', r, re.S):
    for name, val in re.findall(r'int (\w+) = (\d+);', body):
        values[(cls, name)] = int(val)
    for name, arr in re.findall(r'int\[\] (\w+) = \{(.*?)\};', body):
        styleables[name] = re.findall(r'R\.attr\.(\w+)', arr)

used = set()
for dp, dn, fn in os.walk(SRC):
    for f in fn:
        p = os.path.join(dp, f)
        if not f.endswith('.java') or p == RJAVA:
            continue
        s = open(p).read()
        pkg = re.search(r'^package ([\w.]+);', s, re.M)
        if 'import com.mivaro.mobile.login.R;' not in s and not (pkg and pkg.group(1) == 'com.mivaro.mobile.login'):
            continue
        for t, n in re.findall(r'(?<![\w.])R\.(\w+)\.(\w+)', s):
            if t == 'styleable':
                if n in styleables:
                    used.update(('attr', a) for a in styleables[n])
            else:
                used.add((t, n))

lines = []
for t, n in sorted(used, key=lambda k: (TYPES[k[0]], values[k])):
    v = values[(t, n)]
    assert (v >> 16) & 0xff == TYPES[t], (t, n, hex(v))
    lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, n, v))

xml = open(PUBLIC).read()
head = '  <!-- com.mivaro.mobile.login.R (issue 11) -->\n'
start = xml.index(head) + len(head)
end = xml.index('\n  <!--', start)
xml = xml[:start] + '\n'.join(lines) + '\n' + xml[end:].lstrip('\n').join(['\n', ''])
open(PUBLIC, 'w').write(xml)
print(len(lines), 'pins')
