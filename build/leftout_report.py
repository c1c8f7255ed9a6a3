#!/usr/bin/env python3
"""Prints, for the README, each file that the pom leaves out and why: the reason given in
build/left-out.txt, else the first error javac gives for it when the whole tree is compiled (a file
that only needs other left-out classes names them). Run build/excludes.py first."""
import os, re, subprocess, collections

def glob(p):
    return ''.join('.*' if t == '**' else '[^/]*' if t == '*' else re.escape(t) for t in re.split(r'(\*\*|\*)', p))
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
kept = set(open('target/excludes-sources.txt').read().split('\n'))
files = [os.path.join(d, f) for d, _, fs in os.walk('src/main/java') for f in fs if f.endswith('.java')]
left = sorted(f for f in files if f not in kept)
fixed = [l.rstrip('\n').split('\t') for l in open('build/left-out.txt', encoding='utf-8') if l.strip() and not l.startswith('#')]
open('target/all-sources.txt', 'w').write('\n'.join(files + [f for f in kept if not f.startswith('src/main/java')]))
p = subprocess.run(['javac', '-J-Xmx4g', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-proc:none', '-d', 'target/report-classes',
                    '-cp', open('target/cp.txt').read().strip() + ':target/aar-classes', '@target/all-sources.txt'], capture_output=True, text=True)
lines = (p.stdout + p.stderr).split('\n')
errs = collections.defaultdict(list)
for i, l in enumerate(lines):
    m = re.match(r'(src/main/java/\S+\.java):\d+: error: (.*)', l)
    if not m: continue
    msg = m.group(2)
    sym = next((re.sub(r'\s+', ' ', x.strip()) for x in lines[i + 1:i + 5] if x.strip().startswith('symbol:')), '')
    loc = next((re.sub(r'\s+', ' ', x.strip()) for x in lines[i + 1:i + 6] if x.strip().startswith('location:')), '')
    errs[m.group(1)].append((msg + (' ' + sym if sym else '') + (' (' + loc + ')' if loc and 'symbol' in msg else '')).strip())
leftnames = {os.path.basename(f)[:-5] for f in left}
roots = [f for f in left if f in errs]
def reason(f):
    rel = f[len('src/main/java/'):]
    for pat, why in fixed:
        if re.fullmatch(glob(pat), rel): return why
    es = errs.get(f)
    if not es:
        text = open(f, encoding='utf-8', errors='replace').read()
        pkg = os.path.dirname(f)
        needs = sorted({os.path.basename(r)[:-5] for r in left if r != f and re.search(r'\b' + re.escape(os.path.basename(r)[:-5]) + r'\b', text)
                        and (os.path.dirname(r) == pkg or r[len('src/main/java/'):-5].replace('/', '.') in text)})
        return 'needs ' + ', '.join(needs[:4]) + ' (left out)' if needs else 'needs classes that are left out'
    needs = set()
    for e in es:
        m = re.search(r'symbol: class (\w+)', e) or re.search(r'package ([\w.]+) does not exist', e)
        if m and m.group(1).split('.')[-1] in leftnames: needs.add(m.group(1).split('.')[-1])
        elif m and m.group(0).startswith('package'): needs.add(m.group(1))
        else: return e[:160]
    return 'needs ' + ', '.join(sorted(needs)[:4]) + (' (left out)' if needs <= leftnames else '')
out = collections.defaultdict(list)
for f in left:
    rel = f[len('src/main/java/'):]
    out[os.path.dirname(rel)].append((os.path.basename(rel)[:-5], reason(f)))
for d in sorted(out):
    print('- `%s`:' % d)
    for name, why in out[d]:
        print('  - `%s`: %s' % (name, why))
