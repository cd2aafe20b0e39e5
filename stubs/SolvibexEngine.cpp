// Stand-in for the native Solvibex sort engine, which can't be had here: a small working
// replacement that implements the native methods of com.solvibex.api.SolvibexJNI. It parses the
// control text the Java code writes and really sorts files and in-memory records.
#include <jni.h>

#include <algorithm>
#include <cctype>
#include <cstdint>
#include <cstring>
#include <fstream>
#include <iterator>
#include <map>
#include <memory>
#include <mutex>
#include <stdexcept>
#include <string>
#include <vector>

namespace
{
// return codes of sort and sortStraight
const jlong RC_DECK = 1, RC_INPUT = 2, RC_OUTPUT = 3, RC_LONG = 4, RC_SHORT = 5, RC_PARSE = 6;

enum Type { CH, BI, ZD, EN, FI, PD };
const char* const TYPES[] = { "CH", "BI", "ZD", "EN", "FI", "PD" };

// p,l (len -1: to the end of the record) or, when num is set, the num-th delimited field
struct Field
{
	long pos = 1, len = -1, num = 0;
};

struct Key
{
	Field f;
	Type type = CH;
	bool desc = false;
};

struct Control
{
	bool fixed = false;
	long length = 32000;
	std::string ifs = ",", quote;
	bool ifsGiven = false, sumNone = false;
	std::vector<Field> inrec, outrec;
	std::vector<Key> keys { Key() };
};

struct Stats
{
	long in = 0, out = 0, bytes = 0;
};

struct Deck
{
	std::shared_ptr<const Control> ctl = std::make_shared<Control>();
	Stats stats;
};

struct Pcb
{
	std::shared_ptr<const Control> ctl;
	std::vector<std::string> recs;
};

struct Merger
{
	std::vector<std::string> recs;
	size_t next = 0;
};

std::mutex tablesLock;

template <class T> struct Table
{
	std::map<jlong, std::shared_ptr<T>> items;
	jlong last = 0;

	jlong add(std::shared_ptr<T> item)
	{
		std::lock_guard<std::mutex> g(tablesLock);
		items[++last] = item;
		return last;
	}
	std::shared_ptr<T> get(jlong h)
	{
		std::lock_guard<std::mutex> g(tablesLock);
		auto it = items.find(h);
		return it == items.end() ? nullptr : it->second;
	}
	jlong remove(jlong h)
	{
		std::lock_guard<std::mutex> g(tablesLock);
		return items.erase(h) ? 0 : 1;
	}
};

Table<Deck> decks;
Table<Pcb> pcbs;
Table<Merger> mergers;

std::string upper(std::string s)
{
	for (char& c : s)
		c = (char) toupper((unsigned char) c);
	return s;
}

// reads the control text; every error throws its reason
struct Parser
{
	const std::string& s;
	size_t i = 0;

	bool end() { return i >= s.size(); }
	char peek() { return end() ? '\0' : s[i]; }
	bool blank(char c) { return c == ' ' || c == '\t' || c == '\n' || c == '\r'; }
	bool ws()
	{
		size_t from = i;
		while (!end() && blank(s[i]))
			i++;
		return i > from;
	}
	bool eat(char c)
	{
		if (peek() != c)
			return false;
		i++;
		return true;
	}
	void expect(char c)
	{
		if (!eat(c))
			throw std::runtime_error(std::string("'") + c + "' expected at " + std::to_string(i + 1));
	}
	// a word up to white space or one of the given stops
	std::string word(const char* stops)
	{
		size_t from = i;
		while (!end() && !blank(s[i]) && !strchr(stops, s[i]))
			i++;
		if (i == from)
			throw std::runtime_error("a word expected at " + std::to_string(i + 1));
		return s.substr(from, i - from);
	}
	void keyword(const char* k)
	{
		std::string w = upper(word(",=()'"));
		if (w != k)
			throw std::runtime_error(std::string(k) + " expected, not " + w);
	}
	void fieldsIs()
	{
		keyword("FIELDS");
		expect('=');
	}
	long number()
	{
		std::string w = word(",=()'");
		if (w.find_first_not_of("0123456789") != std::string::npos || w.size() > 9 || std::stol(w) == 0)
			throw std::runtime_error("not a number: " + w);
		return std::stol(w);
	}
	// 'text', x'hex' or a bare word
	std::string value()
	{
		if ((peek() == 'x' || peek() == 'X') && i + 1 < s.size() && s[i + 1] == '\'')
		{
			i++;
			std::string hex = quoted(), bytes;
			if (hex.size() % 2 || hex.find_first_not_of("0123456789abcdefABCDEF") != std::string::npos)
				throw std::runtime_error("bad hex value: " + hex);
			for (size_t h = 0; h < hex.size(); h += 2)
				bytes += (char) std::stoi(hex.substr(h, 2), nullptr, 16);
			return bytes;
		}
		return peek() == '\'' ? quoted() : word(",'");
	}
	std::string quoted()
	{
		expect('\'');
		size_t close = s.find('\'', i);
		if (close == std::string::npos)
			throw std::runtime_error("missing quote");
		std::string text = s.substr(i, close - i);
		i = close + 1;
		return text;
	}
	Field field()
	{
		Field f;
		if (eat('#'))
			f.num = number();
		else
			f.pos = number();
		return f;
	}
	// (f,...) of INREC and OUTREC: p,l or p or #n
	std::vector<Field> fields()
	{
		std::vector<Field> list;
		fieldsIs();
		expect('(');
		do
		{
			Field f = field();
			if (!f.num && peek() == ',' && i + 1 < s.size() && isdigit((unsigned char) s[i + 1]))
			{
				i++;
				f.len = number();
			}
			list.push_back(f);
		} while (eat(','));
		expect(')');
		return list;
	}
	// (k,...) of SORT: p,l,t,s or p,t,s or #n,t,s
	std::vector<Key> keys()
	{
		std::vector<Key> list;
		fieldsIs();
		expect('(');
		do
		{
			Key k;
			k.f = field();
			expect(',');
			if (!k.f.num && isdigit((unsigned char) peek()))
			{
				k.f.len = number();
				expect(',');
			}
			std::string t = upper(word(",)"));
			auto it = std::find(std::begin(TYPES), std::end(TYPES), t);
			if (it == std::end(TYPES))
				throw std::runtime_error("unknown type: " + t);
			k.type = (Type) (it - std::begin(TYPES));
			if (k.type == FI && k.f.len > 8)
				throw std::runtime_error("FI takes 1 to 8 bytes");
			expect(',');
			std::string seq = upper(word(",)"));
			if (seq != "A" && seq != "D")
				throw std::runtime_error("unknown sequence: " + seq);
			k.desc = seq == "D";
			list.push_back(k);
		} while (eat(','));
		expect(')');
		return list;
	}
};

// notes gathers the messages that are not errors
Control parseControl(const std::string& text, std::vector<std::string>& notes)
{
	Control c;
	Parser p { text };
	p.ws();
	while (!p.end())
	{
		std::string st = upper(p.word(""));
		p.ws();
		if (st == "OPTION")
		{
			do
			{
				std::string name = p.word(",='"), opt = upper(name), value;
				if (p.eat('='))
					value = p.value();
				if (opt == "IFS" && !value.empty())
				{
					c.ifs = value;
					c.ifsGiven = true;
				}
				else if (opt == "FIELDSOPTIONALLYENCLOSEDBY" && value.size() == 1)
					c.quote = value;
				else if (opt == "IFS" || opt == "FIELDSOPTIONALLYENCLOSEDBY")
					throw std::runtime_error("bad value for " + name);
				else
					notes.push_back("option " + name + " is not used by the engine stand-in");
			} while (p.eat(','));
		}
		else if (st == "RECORD")
		{
			do
			{
				std::string name = upper(p.word(",="));
				p.expect('=');
				if (name == "TYPE")
				{
					std::string t = upper(p.word(","));
					if (t != "T" && t != "F")
						throw std::runtime_error("unknown record type: " + t);
					c.fixed = t == "F";
				}
				else if (name == "LENGTH")
					c.length = p.number();
				else
					throw std::runtime_error("unknown RECORD item: " + name);
			} while (p.eat(','));
		}
		else if (st == "INREC")
			c.inrec = p.fields();
		else if (st == "OUTREC")
			c.outrec = p.fields();
		else if (st == "SORT")
			c.keys = p.keys();
		else if (st == "SUM")
		{
			p.fieldsIs();
			p.keyword("NONE");
			c.sumNone = true;
		}
		else
			throw std::runtime_error("unknown statement: " + st);
		if (!p.ws() && !p.end())
			throw std::runtime_error("unexpected text at " + std::to_string(p.i + 1));
	}
	return c;
}

// the bytes of field f; a key of an enclosed delimited field is the text between the quotes
std::string field(const Control& c, const Field& f, const std::string& r, bool key)
{
	if (!f.num)
		return (size_t) f.pos > r.size() ? "" : r.substr(f.pos - 1, f.len < 0 ? std::string::npos : f.len);
	size_t start = 0;
	for (long n = 1;; n++)
	{
		bool enclosed = !c.quote.empty() && r.compare(start, 1, c.quote) == 0;
		size_t close = enclosed ? r.find(c.quote[0], start + 1) : std::string::npos;
		size_t stop = r.find(c.ifs, enclosed ? std::min(close, r.size() - 1) + 1 : start);
		if (n == f.num)
		{
			if (enclosed && key)
				return r.substr(start + 1, std::min(close, r.size()) - start - 1);
			return r.substr(start, stop == std::string::npos ? stop : stop - start);
		}
		if (stop == std::string::npos)
			return "";
		start = stop + c.ifs.size();
	}
}

std::string reshape(const Control& c, const std::vector<Field>& fields, const std::string& r)
{
	if (fields.empty())
		return r;
	std::string out;
	for (size_t i = 0; i < fields.size(); i++)
		out += (i && c.ifsGiven ? c.ifs : "") + field(c, fields[i], r, false);
	return out;
}

// a number as its sign, integer digits without leading zeros and fraction digits without
// trailing zeros
struct Number
{
	bool neg = false;
	std::string whole, frac;

	Number(Type t, const std::string& v)
	{
		if (t == PD)
		{
			for (size_t i = 0; i < v.size() * 2 - 1; i++)
				whole += (char) ('0' + ((unsigned char) v[i / 2] >> (i % 2 ? 0 : 4) & 15));
			int sign = v.back() & 15;
			neg = sign == 0xD || sign == 0xB;
		}
		else
		{
			bool point = false;
			for (char ch : v)
				if (isdigit((unsigned char) ch))
					(point ? frac : whole) += ch;
				else if (ch == '.')
					point = true;
				else if (ch == '-')
					neg = true;
		}
		whole.erase(0, whole.find_first_not_of('0'));
		frac.erase(frac.find_last_not_of('0') + 1);
		if (whole.empty() && frac.empty())
			neg = false;
	}
	int compare(const Number& o) const
	{
		if (neg != o.neg)
			return neg ? -1 : 1;
		int m = whole.size() != o.whole.size() ? (whole.size() < o.whole.size() ? -1 : 1)
			: whole != o.whole ? whole.compare(o.whole) : frac.compare(o.frac);
		return neg ? -m : m;
	}
};

int64_t binary(const std::string& v)
{
	uint64_t u = (uint64_t) (int64_t) (signed char) v[0];
	for (size_t i = 1; i < v.size(); i++)
		u = u << 8 | (unsigned char) v[i];
	return (int64_t) u;
}

int compareKey(Type t, const std::string& a, const std::string& b)
{
	if (a.empty() || b.empty())
		return (int) !a.empty() - (int) !b.empty();
	switch (t)
	{
	case FI:
	{
		int64_t x = binary(a), y = binary(b);
		return (x > y) - (x < y);
	}
	case ZD: case EN: case PD:
		return Number(t, a).compare(Number(t, b));
	default:
		int r = a.compare(b);
		return (r > 0) - (r < 0);
	}
}

int compareRecords(const Control& c, const std::string& a, const std::string& b)
{
	for (const Key& k : c.keys)
	{
		int r = compareKey(k.type, field(c, k.f, a, true), field(c, k.f, b, true));
		if (r)
			return k.desc ? -r : r;
	}
	return 0;
}

// sorts records that INREC has reshaped, then applies SUM and OUTREC
std::vector<std::string> run(const Control& c, std::vector<std::string> recs)
{
	std::stable_sort(recs.begin(), recs.end(),
		[&](const std::string& a, const std::string& b) { return compareRecords(c, a, b) < 0; });
	std::vector<std::string> out;
	for (size_t i = 0; i < recs.size(); i++)
		if (!c.sumNone || i == 0 || compareRecords(c, recs[i - 1], recs[i]))
			out.push_back(reshape(c, c.outrec, recs[i]));
	return out;
}

std::string str(JNIEnv* env, jstring s)
{
	if (!s)
		return "";
	const char* chars = env->GetStringUTFChars(s, nullptr);
	std::string r(chars);
	env->ReleaseStringUTFChars(s, chars);
	return r;
}

// hands a message to the private messageCallback of the SolvibexJNI object
void say(JNIEnv* env, jobject obj, const std::string& message)
{
	jclass cls = env->GetObjectClass(obj);
	jmethodID cb = env->GetMethodID(cls, "messageCallback", "(Ljava/lang/String;)V");
	jstring js = env->NewStringUTF(message.c_str());
	env->CallVoidMethod(obj, cb, js);
	env->DeleteLocalRef(js);
	env->DeleteLocalRef(cls);
}

std::string counts(size_t in, size_t out)
{
	return "records in: " + std::to_string(in) + ", records out: " + std::to_string(out);
}

bool readFile(const std::string& name, std::string& data)
{
	std::ifstream is(name, std::ios::binary);
	data.assign(std::istreambuf_iterator<char>(is), std::istreambuf_iterator<char>());
	return (bool) is;
}

jlong parseInto(JNIEnv* env, jobject obj, Deck& d, const std::string& text)
{
	std::vector<std::string> notes;
	jlong rc = 0;
	try
	{
		d.ctl = std::make_shared<const Control>(parseControl(text, notes));
	}
	catch (const std::exception& e)
	{
		notes.push_back(std::string("parse error: ") + e.what());
		rc = RC_PARSE;
	}
	for (const std::string& m : notes)
		say(env, obj, m);
	return rc;
}

jlong sortFile(JNIEnv* env, jobject obj, Deck& d, const std::string& in, const std::string& out)
{
	const Control& c = *d.ctl;
	d.stats = Stats();
	std::string data;
	if (!readFile(in, data))
		return RC_INPUT;
	std::vector<std::string> recs;
	for (size_t start = 0; start < data.size();)
	{
		size_t stop = c.fixed ? start + c.length : std::min(data.find('\n', start), data.size());
		if (stop > data.size())
			return RC_SHORT;
		if (stop - start > (size_t) c.length)
			return RC_LONG;
		recs.push_back(reshape(c, c.inrec, data.substr(start, stop - start)));
		d.stats.bytes += recs.back().size();
		start = c.fixed ? stop : stop + 1;
	}
	d.stats.in = recs.size();
	std::vector<std::string> sorted = run(c, std::move(recs));
	std::ofstream os(out, std::ios::binary);
	for (const std::string& r : sorted)
		os << r << (c.fixed ? "" : "\n");
	os.close();
	if (!os)
		return RC_OUTPUT;
	d.stats.out = sorted.size();
	say(env, obj, counts(d.stats.in, sorted.size()));
	return 0;
}
}

#define SOLVIBEX(type, name) extern "C" JNIEXPORT type JNICALL Java_com_solvibex_api_SolvibexJNI_##name

SOLVIBEX(jstring, version)(JNIEnv* env, jobject)
{
	return env->NewStringUTF("Solvibex engine stand-in 1.0");
}

SOLVIBEX(jlong, makeDeck)(JNIEnv*, jobject)
{
	return decks.add(std::make_shared<Deck>());
}

SOLVIBEX(jlong, deleteDeck)(JNIEnv*, jobject, jlong deck)
{
	return decks.remove(deck);
}

SOLVIBEX(jlong, parse)(JNIEnv* env, jobject obj, jlong deck, jstring control)
{
	std::shared_ptr<Deck> d = decks.get(deck);
	return d ? parseInto(env, obj, *d, str(env, control)) : RC_DECK;
}

SOLVIBEX(jlong, parseFileAndOptions)(JNIEnv* env, jobject obj, jlong deck, jstring file, jstring options)
{
	std::shared_ptr<Deck> d = decks.get(deck);
	std::string text, name = str(env, file), more = str(env, options);
	if (!d)
		return RC_DECK;
	if (!readFile(name, text))
	{
		say(env, obj, "cannot read control file " + name);
		return RC_INPUT;
	}
	return parseInto(env, obj, *d, more.empty() ? text : text + "\nOPTION " + more);
}

SOLVIBEX(jlong, parseFile)(JNIEnv* env, jobject obj, jlong deck, jstring file)
{
	return Java_com_solvibex_api_SolvibexJNI_parseFileAndOptions(env, obj, deck, file, nullptr);
}

SOLVIBEX(jlong, sort)(JNIEnv* env, jobject obj, jlong deck, jstring in, jstring out)
{
	std::shared_ptr<Deck> d = decks.get(deck);
	return d ? sortFile(env, obj, *d, str(env, in), str(env, out)) : RC_DECK;
}

SOLVIBEX(jlong, sortStraight)(JNIEnv* env, jobject obj, jstring control, jstring in, jstring out)
{
	Deck d;
	jlong rc = parseInto(env, obj, d, str(env, control));
	return rc ? rc : sortFile(env, obj, d, str(env, in), str(env, out));
}

SOLVIBEX(jlong, getStat)(JNIEnv* env, jobject, jlong deck, jstring name)
{
	std::shared_ptr<Deck> d = decks.get(deck);
	std::string n = str(env, name);
	if (!d)
		return -1;
	return n == "RecordsIn" ? d->stats.in : n == "RecordsOut" ? d->stats.out
		: n == "SortworkBytesUsed" ? d->stats.bytes : -1;
}

SOLVIBEX(jlong, makePCB)(JNIEnv*, jobject, jlong deck)
{
	std::shared_ptr<Deck> d = decks.get(deck);
	return d ? pcbs.add(std::make_shared<Pcb>(Pcb { d->ctl, {} })) : 0;
}

SOLVIBEX(jlong, push)(JNIEnv* env, jobject, jlong pcb, jbyteArray record)
{
	std::shared_ptr<Pcb> p = pcbs.get(pcb);
	if (!p)
		return 1;
	std::string r(env->GetArrayLength(record), '\0');
	env->GetByteArrayRegion(record, 0, (jsize) r.size(), (jbyte*) &r[0]);
	p->recs.push_back(reshape(*p->ctl, p->ctl->inrec, r));
	return 0;
}

SOLVIBEX(jlong, proc)(JNIEnv* env, jobject obj, jlong pcb)
{
	std::shared_ptr<Pcb> p = pcbs.get(pcb);
	if (!p)
		return 0;
	auto m = std::make_shared<Merger>();
	m->recs = run(*p->ctl, p->recs);
	say(env, obj, counts(p->recs.size(), m->recs.size()));
	return mergers.add(m);
}

SOLVIBEX(jbyteArray, pull)(JNIEnv* env, jobject, jlong merger)
{
	std::shared_ptr<Merger> m = mergers.get(merger);
	if (!m || m->next >= m->recs.size())
		return nullptr;
	const std::string& r = m->recs[m->next++];
	jbyteArray a = env->NewByteArray((jsize) r.size());
	env->SetByteArrayRegion(a, 0, (jsize) r.size(), (const jbyte*) r.data());
	return a;
}

SOLVIBEX(jlong, deletePCB)(JNIEnv*, jobject, jlong pcb)
{
	return pcbs.remove(pcb);
}

SOLVIBEX(jlong, deleteMerger)(JNIEnv*, jobject, jlong merger)
{
	return mergers.remove(merger);
}
